/*
 * Shows the user's favourites as a paged list. requestData posts offset, count and the user's
 * token on a worker thread; the parsed map goes to mHandler, which appends items, advances offset,
 * and creates or refreshes the adapter. Reaching the list end while idle and not loading fetches
 * the next page, and a footer switches between a loading row and a "no favourites" row. onRestart
 * resets paging and reloads from the first page.
 */
package com.peltavel.zjcz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavel.zjcz.adapter.CollectAdapter;
import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.CollectBean;
import com.selnelia.utils.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收藏
 */
public class CollectActivity extends BaseActivity {
    private ImageView back;
    private ListView mListView;

    private CollectAdapter mAdapter;
    private List<CollectBean> beans;
    private Context mContext;
    /**
     * Number of items received so far, sent as the start position of the next page; count is the
     * page size.
     */
    private int offset;
    private int count = 10;
    /**
     * Footer row holding the loading and empty views; being a list item without a ViewHolder tag,
     * the item-click handler ignores it.
     */
    private View footer;
    private TextView mTvNoComment;
    //是否正在加载
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_news);
        mContext = getBaseContext();
        initView();
        initData();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(this);
        back = (ImageView) findViewById(R.id.iv_collect_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.collect_listview);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The two values come from onScroll and are equal when the last row, the footer,
                // is visible; for example, 10 items plus the footer give 11, and firstVisibleItem
                // 4 with 7 visible also gives 11, so the next page loads.
                if (totalItemCount == lastVisiableItem
                        && scrollState == SCROLL_STATE_IDLE && !isLoading) {
                    loadmore();
                }

            }

            private void loadmore() {
                // Set before the request so further idle scroll events do not start a duplicate
                // load.
                isLoading = true;
                footer.findViewById(R.id.no_comment_layout).setVisibility(
                        View.GONE);
                footer.findViewById(R.id.loadingLinearLayout).setVisibility(
                        View.VISIBLE);
                requestData();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalCount) {
                lastVisiableItem = firstVisibleItem + visibleItemCount;
                totalItemCount = totalCount;

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(CollectActivity.this,
                        DetailActivity.class);
                CollectAdapter.ViewHolder vh = (CollectAdapter.ViewHolder) view.getTag();
                // 页脚（加载中/没有收藏）没有holder
                if (vh == null) {
                    return;
                }
                intent.putExtra("newsid", vh.newsid);
                intent.putExtra("title",vh.title);
                startActivity(intent);
            }
        });

        // Inflated with no parent, since addFooterView supplies the list's layout params.
        footer = inflater.inflate(R.layout.list_view_footer, null);
        mTvNoComment=(TextView)footer.findViewById(R.id.no_comment);
        mTvNoComment.setText("目前还没有收藏");
        mListView.addFooterView(footer);
    }

    private void initData() {
        beans = new ArrayList<CollectBean>();
        requestData();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            // The map built by BeantUtils.genCollectBean; a missing or null "items" entry is
            // treated as a failed load.
            Map result = (Map) message.obj;

            if (result != null && result.get("items") != null) {
                footer.findViewById(R.id.no_comment_layout).setVisibility(
                        View.GONE);
                List<CollectBean> _beans = (List<CollectBean>) result
                        .get("items");
                int count = 0;
                if (_beans != null) {
                    count = _beans.size();
                }
                // offset grows by the items received; for example, 10 plus a page of 7 gives 17,
                // the start of the next request.
                offset += count;
                if (_beans != null) {
                    beans.addAll(_beans);
                }
                // The "no favourites" text shows only when the whole list is still empty after
                // this page.
                if (beans.size() == 0) {
                    mTvNoComment.setVisibility(View.VISIBLE);
                }
                // The first successful page creates the adapter; later pages pass the same growing
                // list and refresh it.
                if (mAdapter == null) {
                    mAdapter = new CollectAdapter(mContext, beans);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setBeans(beans);
                    mAdapter.notifyDataSetChanged();
                }
                isLoading = false;
                footer.findViewById(R.id.loadingLinearLayout).setVisibility(
                        View.INVISIBLE);
            } else {
                // On the first page, a failed load shows the empty row, and when the network is up
                // it also hides loading and detaches the adapter; on later pages only the loading
                // row is hidden.
                if (offset == 0) {
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        isLoading = false;
                        footer.findViewById(R.id.loadingLinearLayout)
                                .setVisibility(View.INVISIBLE);
                        mListView.setAdapter(null);
                    }
                    footer.findViewById(R.id.no_comment_layout).setVisibility(
                            View.VISIBLE);

                } else {
                    footer.findViewById(R.id.loadingLinearLayout)
                            .setVisibility(View.INVISIBLE);
                }
            }
        }

    };
    /**
     * Position just past the last visible row, and total rows including the footer, as reported by
     * onScroll.
     */
    int lastVisiableItem;
    int totalItemCount;


    private void requestData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "https://app.example/member/favorite/";
                // offset and count are read when the thread runs, so the latest page position is
                // used.
                url = url + "?offset=" + offset + "&count=" + count;

                // The token comes from the application's stored user bean and is sent as a form
                // parameter.
                OkHttpUtils.post().url(url).addParams("token", MyApplication.mUserBean.getToken()).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                isLoading = false;
                                footer.findViewById(R.id.loadingLinearLayout)
                                        .setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The response is parsed inside the callback, and the result is
                                // posted to mHandler so list changes happen in handleMessage.
                                Map result = BeantUtils.genCollectBean(response);
                                //通知handler
                                Message message = mHandler.obtainMessage();
                                message.obj = result;
                                mHandler.sendMessage(message);
                            }
                        });
            }
        }).start();

    }

    @Override
    protected void onRestart() {
        // Paging state is reset before initData so the reload starts at offset 0 with a fresh
        // list, and the null adapter makes the handler build a new one.
        offset = 0;
        count = 10;
        mAdapter = null;
        beans = new ArrayList<CollectBean>();
        initData();
        super.onRestart();
    }


}
