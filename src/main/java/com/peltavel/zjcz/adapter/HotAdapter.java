/*
 * Binds hot news beans to item_hot rows showing a title and a thumbnail. getView reuses a recycled
 * row's ViewHolder from its tag, or inflates a new row and tags it, then refills both views. It
 * also stores the bean's newsid and title in the holder, so a click on the row can find its news.
 * setBeans replaces the list without notifying, so the caller triggers the redraw.
 */
package com.peltavel.zjcz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavel.zjcz.R;
import com.peltavel.zjcz.bean.NewsBean;
import com.selnelia.utils.HttpUtils;

import java.util.List;

/**
 * Hot list rows: thumbnail and title. The holder keeps newsid and title for the item click.
 */
public class HotAdapter extends BaseAdapter {

	private Context context;
	private List<NewsBean> beans;

	public HotAdapter(Context context, List<NewsBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	public int getCount() {
		// No list yet means no rows.
		return beans == null ? 0 : beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NewsBean bean = beans.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hot, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.hot_thumb);
			holder.hot_title = (TextView) convertView
					.findViewById(R.id.hot_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.hot_title.setText(bean.getTitle());
		// Drops the old picture of a recycled row before the new one loads.
		holder.thumb.setImageBitmap(null);
		HttpUtils.setImage(holder.thumb, bean.getThumb());

		holder.newsid = bean.getNewsid();
		holder.title = bean.getTitle();
		return convertView;
	}

	public class ViewHolder {
		public ImageView thumb;
		public TextView hot_title;

		public String newsid;
		public String title;
	}

}
