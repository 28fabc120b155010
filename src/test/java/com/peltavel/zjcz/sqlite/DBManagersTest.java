/*
 * Tests of the SQLite managers through their addSafity and lookup methods. rows counts a table's
 * rows through the manager's db field. The tests check how each table treats a repeated key. A
 * repeated newsid is not stored again and keeps its old row. An empty catid is stored under "0"
 * and updated. A repeated ad union and position replaces the stored values. News search is per
 * category, newest first, in pages of ten.
 */
package com.peltavel.zjcz.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import com.peltavel.zjcz.AppTestBase;
import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.bean.NewsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DBManagersTest extends AppTestBase {

	/**
	 * Counts a table's rows with a raw count(*) query on the manager's open database.
	 */
	private static int rows(DBManager m, String table) {
		Cursor c = m.db.rawQuery("select count(*) from " + table, null);
		c.moveToNext();
		return c.getInt(0);
	}

	private static NewsBean news(String newsid, String catid, int inputtime, String title) {
		NewsBean n = new NewsBean();
		n.setNewsid(newsid);
		n.setCatid(catid);
		n.setInputtime(String.valueOf(inputtime));
		n.setTitle(title);
		return n;
	}

	@Test
	public void newsAreStoredOnceAndSearchedByCategoryNewestFirstInFullPages() {
		NewsDBManager db = new NewsDBManager(app);
		for (int i = 0; i < 12; i++) {
			// inputtime runs 95 to 106, so n11 is the newest and n0 the oldest.
			db.addSafity(news("n" + i, "7", 95 + i, "t" + i));
		}
		db.addSafity(news("n3", "7", 98, "changed"));
		db.addSafity(news("other", "8", 200, "o"));
		// 12 news plus "other" make 13 rows: the second n3 was not added.
		assertEquals(13, rows(db, "news"));
		// The first n3 row keeps its title "t3"; a repeated newsid does not overwrite.
		assertEquals("t3", db.get("n3").getTitle());

		List<NewsBean> page = (List<NewsBean>) db.search("7", 0).get("items");
		assertEquals(10, page.size());
		assertEquals("n11", page.get(0).getNewsid());
		// Newest first, ten to a page: n11 (106) down to n2 (97).
		assertEquals("n2", page.get(9).getNewsid());
		// Only two of category 7's news remain after offset 10, and that short page returns no
		// items key.
		assertFalse(db.search("7", 10).containsKey("items"));
		page = (List<NewsBean>) db.search("", 0).get("items");
		assertEquals("other", page.get(0).getNewsid());
		// An empty catid searches every category: "other" (200) comes first, then n11 down to n3
		// (98) as tenth.
		assertEquals("n3", page.get(9).getNewsid());
	}

	@Test
	public void emptyCatidDownloadTimeIsOneZeroRowUpdated() {
		NewsDownlogDBManager db = new NewsDownlogDBManager(app);
		Map times = new HashMap();
		times.put("catid", "");
		times.put("last_down_time", "100");
		db.addSafity(times);
		times.put("catid", "");
		times.put("last_down_time", "200");
		db.addSafity(times);
		assertEquals(1, rows(db, "news_downlog"));
		// The empty catid is stored under "0", and the second add updates that row to 200.
		assertEquals("200", db.get("0").get("last_down_time"));
	}

	@Test
	public void adSlotIsOneRowPerUnionAndPositionWithTheNewValues() {
		AdDBManager db = new AdDBManager(app);
		AdBean ad = new AdBean();
		ad.setUnion("qq");
		ad.setPosition("banner");
		ad.setStatus(1);
		ad.setKey("a,,,,");
		ad.setWeight(2);
		db.addSafity(ad);
		ad.setKey("b,,,,");
		ad.setWeight(7);
		db.addSafity(ad);
		// Adding the same union and position again keeps one row and stores the new key and
		// weight.
		assertEquals(1, rows(db, "ad"));
		AdBean stored = db.get("qq", "banner");
		assertEquals("b,,,,", stored.getKey());
		assertEquals(Integer.valueOf(7), stored.getWeight());
	}
}
