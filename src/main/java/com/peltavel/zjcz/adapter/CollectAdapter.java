/*
 * Binds the favourites list to item_collect rows, one per CollectBean. getView inflates a row only
 * when no recycled view is passed, caching both child views in a ViewHolder kept as the row's tag.
 * It then refills title and thumbnail and copies the bean's id and title into the holder, so a
 * click handler can read them from the tag. setBeans swaps the list without redrawing, so the
 * caller must call notifyDataSetChanged.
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
import com.peltavel.zjcz.bean.CollectBean;
import com.selnelia.utils.HttpUtils;

import java.util.List;

/**
 * Favourite rows: thumbnail and title. The holder keeps newsid and title for the item click.
 */
public class CollectAdapter extends BaseAdapter {

	private Context context;
	private List<CollectBean> beans;

	public CollectAdapter(Context context, List<CollectBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	public void setBeans(List<CollectBean> beans) {
		this.beans = beans;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return beans == null ? 0 : beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CollectBean bean = beans.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collect, null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.collect_thumb);
			holder.collect_title = (TextView) convertView
					.findViewById(R.id.collect_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.collect_title.setText(bean.getTitle());
		// Clears the picture left in a recycled row before the new thumbnail is requested.
		holder.thumb.setImageBitmap(null);
		HttpUtils.setImage(holder.thumb, bean.getThumb());

		holder.newsid = bean.getId();
		holder.title = bean.getTitle();
		return convertView;
	}

	public class ViewHolder {
		public ImageView thumb;
		public TextView collect_title;

		public String newsid;
		public String title;
	}

}
