/*
 * Feeds a ViewPager with one centre-cropped ImageView per slideshow bean. instantiateItem builds
 * the view, loads the bean's thumb, adds the view to the container and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes the key
 * as a view. A tap starts DetailActivity with the bean's dataid under the "newsid" extra.
 */
package com.peltavel.zjcz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltavel.zjcz.DetailActivity;
import com.peltavel.zjcz.bean.PptBean;
import com.selnelia.utils.HttpUtils;

import java.util.List;

/**
 * The home slideshow: one picture a position item; a tap opens its news.
 */
public class PicAdapter extends PagerAdapter {

	private Context context;
	private List<PptBean> beans;

	public PicAdapter(Context context, List<PptBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declared final so the click listener below can capture it.
		final PptBean bean = beans.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HttpUtils.setImage(imageView, bean.getThumb());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("newsid", bean.getDataid());
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
