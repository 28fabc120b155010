/*
 * Robolectric tests of the favourites screen against the test server. openWithOneFavourite signs a
 * phone in with DetailActivityTest.signIn and adds news 5 through the member call. It then opens
 * CollectActivity and waits until the list holds that one row. One test checks the row and what a
 * tap on it or on the footer starts. The other makes a page request fail and checks that the
 * loading view clears and a later idle scroll asks for the page again.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peltavel.zjcz.bean.CollectBean;
import com.peltavel.zjcz.bean.UserBean;

import java.net.ServerSocket;

import org.junit.Test;

public class CollectActivityTest extends AppTestBase {

	/** Signs the phone in with news 5 as its one favourite, and opens the favourites once they list it. */
	private CollectActivity openWithOneFavourite(String tel) throws Exception {
		UserBean user = DetailActivityTest.signIn(tel);
		assertEquals("0", DetailActivityTest.member("add_favorite", user, "5"));
		CollectActivity a = open(CollectActivity.class, new Intent(app, CollectActivity.class));
		ListView list = a.findViewById(R.id.collect_listview);
		// Only non-footer rows count, so a value of 1 means the first page has reached the
		// adapter.
		await("the favourites", () -> list.getCount() - list.getFooterViewsCount() == 1);
		return a;
	}

	@Test
	public void listsTheUsersFavouritesAndATapOpensTheNews() throws Exception {
		ListView list = openWithOneFavourite("13900002003").findViewById(R.id.collect_listview);
		assertEquals("小微企业贷款利率再下调", ((CollectBean) list.getItemAtPosition(0)).getTitle());
		assertEquals("data", ((CollectBean) list.getItemAtPosition(0)).getRelationmodel());

		// the footer row opens nothing
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertNull(shadowOf(app).getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("5", nextStarted(DetailActivity.class).getStringExtra("newsid"));
	}

	@Test
	public void aFailedPageEndsTheLoadingSoTheNextScrollAsksAgain() throws Exception {
		CollectActivity a = openWithOneFavourite("13900002004");
		ListView list = a.findViewById(R.id.collect_listview);
		// Idling the main looper first lets work posted by the first load finish before the scroll
		// listener is read.
		shadowOf(a.getMainLooper()).idle();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		View loading = a.findViewById(R.id.loadingLinearLayout);

		// the server cannot be reached: the proxy points at a closed port
		String port = System.getProperty("https.proxyPort");
		// Port 0 binds a free port, and closing it leaves a port nothing listens on, so HTTPS
		// requests through that proxy cannot connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The loading view shows at once when the idle scroll starts a page request.
			assertEquals(View.VISIBLE, loading.getVisibility());
			await("the failure", () -> loading.getVisibility() != View.VISIBLE);
		} finally {
			// Restored in finally, so later requests reach the server even if the await fails.
			System.setProperty("https.proxyPort", port);
		}
		int pages = server.hits("/member/favorite");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Exactly one more hit means the failure ended the loading state, so the listener
		// requested the page again.
		await("the page asked again", () -> server.hits("/member/favorite") == pages + 1);
	}
}
