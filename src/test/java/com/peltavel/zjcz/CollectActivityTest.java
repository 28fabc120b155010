package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.peltavel.zjcz.bean.CollectBean;
import com.peltavel.zjcz.bean.UserBean;

import org.junit.Test;

public class CollectActivityTest extends AppTestBase {

	@Test
	public void listsTheUsersFavouritesAndATapOpensTheNews() throws Exception {
		UserBean user = DetailActivityTest.signIn("13900002003");
		assertEquals("0", DetailActivityTest.member("add_favorite", user, "5"));
		CollectActivity a = open(CollectActivity.class, new Intent(app, CollectActivity.class));
		ListView list = a.findViewById(R.id.collect_listview);
		await("the favourites", () -> list.getCount() - list.getFooterViewsCount() == 1);
		assertEquals("小微企业贷款利率再下调", ((CollectBean) list.getItemAtPosition(0)).getTitle());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("5", nextStarted(DetailActivity.class).getStringExtra("newsid"));
	}
}
