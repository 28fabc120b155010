/*
 * Binds comment beans to item_comment rows in a list view. getView reuses a recycled row and reads
 * its four cached child views from the tag; otherwise it inflates item_comment and stores a new
 * ViewHolder as the tag. It then fills the user name and text, turns the seconds in inputtime into
 * a "yyyy-MM-dd HH:mm" string and asks HttpUtils to load the avatar. setComments only swaps the
 * list, so notifyDataSetChanged must follow for the view to redraw.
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
import com.peltavel.zjcz.bean.CommentBean;
import com.selnelia.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Comment rows: avatar, user name, text and time (inputtime in seconds).
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentBean> comments;
	private Context context;

	public CommentAdapter(List<CommentBean> comments, Context context) {
		super();
		this.comments = comments;
		this.context = context;
	}

	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
	}

	public int getCount() {
		// A null list reads as zero rows.
		return comments == null ? 0 : comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CommentBean bean = comments.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.comment_thumb);
			holder.username = (TextView) convertView
					.findViewById(R.id.comment_username);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.username.setText(bean.getUsername());
		holder.content.setText(bean.getContent());
		// inputtime must be a whole number of seconds, because Long.valueOf throws
		// NumberFormatException on null or other text. Multiplying by 1000 gives the milliseconds
		// Date expects; for example, "90" becomes 90000.
		Date date = new Date(Long.valueOf(bean.getInputtime()) * 1000);
		// A new SimpleDateFormat is built for each row and formats in the device's default time
		// zone.
		holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));

		// A recycled row must not keep the previous avatar.
		holder.thumb.setImageBitmap(null);
		HttpUtils.setImage(holder.thumb, bean.getThumb());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView thumb;
		public TextView username;
		public TextView content;
		public TextView time;
	}

}
