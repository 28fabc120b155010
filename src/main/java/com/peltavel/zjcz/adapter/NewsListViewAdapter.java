/*
 * Feeds a ListView of news rows from a list of NewsBean, choosing for each row between a
 * three-picture layout and a single-picture layout and loading images through HttpUtils. getView
 * parses the bean's thumbs JSON, reuses a recycled row through its ViewHolder tag, fills the views
 * and copies row data onto the holder. For rows without a newsid, it sends the impression URLs on
 * a background thread. The beans list reference is shared with callers through getBeans and
 * setBeans, and getView changes beans by clearing imgtracking after reporting.
 */
package com.peltavel.zjcz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavel.zjcz.R;
import com.peltavel.zjcz.bean.NewsBean;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * getCount treats a null list as empty, while getItem and getView expect a position inside the
 * current list.
 */
@SuppressLint("HandlerLeak")
public class NewsListViewAdapter extends BaseAdapter {

	private Context context;
	private List<NewsBean> beans;

	public List<NewsBean> getBeans() {
		return beans;
	}

	/**
	 * Replaces the list reference without telling the ListView, so the caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	public NewsListViewAdapter(Context context, List<NewsBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	/**
	 * The row position doubles as the id, so ids change whenever items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final NewsBean bean = beans.get(position);
		// thumbs stays empty when the bean has no thumbs string. On malformed JSON it keeps
		// whatever entries were read before the error. Any count other than exactly three leads to
		// the single-picture layout below.
		ArrayList<String> thumbs = new ArrayList<String>();
		if (bean.getThumbs() != null) {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(bean.getThumbs());
				for (int i = 0; i < jsonarray.length(); i++) {
					thumbs.add(jsonarray.getString(i));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params on the item's root element are not
			// applied; the annotation above silences the lint warning about this.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_view_item, null);

			holder.tv_above = (TextView) convertView
					.findViewById(R.id.tv_above);
			holder.thumb1 = (ImageView) convertView
					.findViewById(R.id.list_view_thumb1);
			holder.thumb2 = (ImageView) convertView
					.findViewById(R.id.list_view_thumb2);
			holder.thumb3 = (ImageView) convertView
					.findViewById(R.id.list_view_thumb3);
			holder.detail_one_thumb = (LinearLayout) convertView
					.findViewById(R.id.detail_one_thumb);
			holder.list_view_title = (TextView) convertView
					.findViewById(R.id.list_view_title);
			holder.list_view_desc = (TextView) convertView
					.findViewById(R.id.list_view_desc);
			holder.tv_time_below = (TextView) convertView
					.findViewById(R.id.tv_time_below);
			// Storing the holder as the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every visibility because a recycled view may come from a row of the
		// other kind. Thumbs with URLs a, b and c load into the three image views at the sizes
		// given by the two strings.
		if (thumbs.size() == 3) {
			holder.tv_above.setVisibility(View.VISIBLE);
			holder.thumb1.setVisibility(View.VISIBLE);
			holder.thumb2.setVisibility(View.VISIBLE);
			holder.thumb3.setVisibility(View.VISIBLE);
			holder.tv_time_below.setVisibility(View.VISIBLE);
			holder.detail_one_thumb.setVisibility(View.GONE);

			holder.tv_above.setText(bean.getTitle());
			
			// Clearing the bitmaps first stops a recycled row from showing the previous row's
			// pictures while the new ones load.
			holder.thumb1.setImageBitmap(null);
			holder.thumb2.setImageBitmap(null);
			holder.thumb3.setImageBitmap(null);

			HttpUtils.setImageList(holder.thumb1, thumbs.get(0),"100","80");
			HttpUtils.setImageList(holder.thumb2, thumbs.get(1),"100","80");
			HttpUtils.setImageList(holder.thumb3, thumbs.get(2),"100","80");

			Date date = new Date();
			date.setTime(Long.valueOf(bean.getInputtime()) * 1000);
			holder.tv_time_below.setText(context
					.getString(R.string.news_listview_item_copyfrom));
		} else {
			holder.thumb1.setVisibility(View.VISIBLE);
			holder.thumb2.setVisibility(View.GONE);
			holder.thumb3.setVisibility(View.GONE);
			holder.tv_above.setVisibility(View.GONE);
			holder.detail_one_thumb.setVisibility(View.VISIBLE);
			holder.tv_time_below.setVisibility(View.GONE);

			holder.list_view_title.setText(bean.getTitle());
			holder.list_view_desc.setText(context
					.getString(R.string.news_listview_item_copyfrom));
			holder.thumb1.setImageBitmap(null);
			// Ad rows load their single picture with setImage and no size arguments. Other rows
			// use setImageList with the same size strings as the three-picture layout.
			if (bean.getCopyfrom() != null && bean.getCopyfrom().trim().equals("广告")) {
				HttpUtils.setImage(holder.thumb1, bean.getThumb());
			} else {
				HttpUtils.setImageList(holder.thumb1, bean.getThumb(),"100","80");
			}
		}
		
		// This runs after both layouts, so for ad rows the label replaces the desc text set above.
		if(bean.getCopyfrom()!=null && bean.getCopyfrom().trim().equals("广告")){
			holder.list_view_desc.setText("来源：广告");
		}

		// A recycled holder still carries the previous row's values, so these fields are
		// overwritten for whatever reads the view's tag.
		holder.title = bean.getTitle();
		holder.imgtracking = bean.getImgtracking();
		holder.thclkurl = bean.getThclkurl();
		holder.newsid = bean.getNewsid();
		holder.landingpage_url = bean.getLp();
		
		//曝光
		String newsid = bean.getNewsid();
		// Impressions are reported only for rows whose newsid is null or empty, and only when the
		// bean has tracking URLs.
		if(newsid==null || newsid.equals("")){    //newsid为空时上报曝光
			final List<String> imgtracking = bean.getImgtracking();
			if(imgtracking==null || imgtracking.isEmpty()){}
			else{
				// The thread iterates the list captured above, so replacing the bean's list right
				// after does not empty what it sends. One failing URL ends the loop and skips the
				// rest.
				new Thread(){

					@Override
					public void run() {
						try {
							for(String _url : imgtracking){
								HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}.start();
				// Setting the bean's tracking URLs to null keeps a later getView for this bean,
				// such as after scrolling back, from sending them again.
				bean.setImgtracking(null);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, found once when the row is inflated, along with the data of the
	 * bean last bound to that row.
	 */
	public class ViewHolder {
		public TextView tv_above;
		public LinearLayout detail_one_thumb;
		public ImageView thumb1;
		public ImageView thumb2;
		public ImageView thumb3;
		public TextView list_view_title;
		public TextView list_view_desc;
		public TextView tv_time_below;

		public String website;
		public String title;
		public String pkgname;
		public List<String> imgtracking;
		public List<String> thclkurl;
		public String newsid;
		public String landingpage_url;
	}

}
