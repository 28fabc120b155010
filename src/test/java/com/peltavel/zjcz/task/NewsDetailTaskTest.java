/*
 * Runs NewsDetailTask for id "5", checks that the id went out as the id parameter of the
 * /content/get_data request, and checks that the returned NewsBean carries each field of that news
 * item.
 */
package com.peltavel.zjcz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltavel.zjcz.AppTestBase;
import com.peltavel.zjcz.bean.NewsBean;

import org.junit.Test;

public class NewsDetailTaskTest extends AppTestBase {

	@Test
	public void fetchesAndParsesTheNews() throws Exception {
		NewsBean news = new NewsDetailTask(null, app).execute("5").get();
		assertEquals("5", server.lastRequest("/content/get_data").params.get("id"));
		assertEquals("5", news.getNewsid());
		assertEquals("2", news.getCatid());
		assertEquals("小微企业贷款利率再下调", news.getTitle());
		assertEquals("本地日报", news.getCopyfrom());
		assertEquals("1717214400", news.getInputtime());
		// getLike returns an Integer, so the expected 6 is boxed to select the Object overload of
		// assertEquals.
		assertEquals(Integer.valueOf(6), news.getLike());
		assertEquals("小微企业贷款利率再下调。详情请看正文。", news.getDesc());
		assertTrue(news.getContent().startsWith("<p>小微企业贷款利率再下调。</p><p>记者从有关部门了解到"));
	}
}
