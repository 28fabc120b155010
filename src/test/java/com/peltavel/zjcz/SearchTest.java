/*
 * Tests of search. On SearchActivity, a keyword opens a browser ACTION_VIEW whose q parameter is
 * that keyword, and an empty keyword only shows a toast. SearchListView takes a keyword through
 * setKeyword and loads with getDatas. It then lists the news the CMS tag endpoint returns, which
 * the test reads through the header-wrapping adapter.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.view.SearchListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	@Test
	public void aKeywordOpensTheWebSearchAndAnEmptyOneOnlyToasts() throws Exception {
		SearchActivity search = open(SearchActivity.class, null);
		EditText keyword = search.findViewById(R.id.search_edittext);
		keyword.setText("公交 线路");
		search.findViewById(R.id.search_textview).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// getQueryParameter decodes the URI, so the space inside the keyword must survive.
		assertEquals("公交 线路", browser.getData().getQueryParameter("q"));

		keyword.setText("");
		search.findViewById(R.id.search_textview).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void searchListShowsTheCmsMatchesForItsKeyword() throws Exception {
		SearchListView list = open(SearchActivity.class, null).findViewById(R.id.searchListView);
		list.setKeyword("本地");
		// getDatas is called directly with 0, without going through the search button.
		list.getDatas(0);
		// The list wraps its adapter in a HeaderViewListAdapter, so the test waits until the
		// wrapped adapter exists.
		await("the matches", () -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		// Reading the wrapped adapter leaves out header and footer views from the titles.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((NewsBean) rows.getItem(i)).getTitle());
		}
		assertEquals(Arrays.asList("本地图书馆延长夜间开放时间", "一季度本地经济稳中有升"), titles);
		assertEquals("本地", server.lastRequest("/content/tag").params.get("keyword"));
	}
}
