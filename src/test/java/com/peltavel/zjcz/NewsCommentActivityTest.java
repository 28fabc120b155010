/*
 * Opens the comment screen for news 7 and checks three things: it lists the one comment the server
 * returns, it shows its own fixed heading instead of the passed title, and it sent 7 as relationid
 * to the comment list endpoint.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavel.zjcz.bean.CommentBean;

import org.junit.Test;

public class NewsCommentActivityTest extends AppTestBase {

	@Test
	public void listsTheNewsComments() throws Exception {
		NewsCommentActivity a = open(NewsCommentActivity.class, new Intent(app, NewsCommentActivity.class)
				.putExtra("newsid", "7").putExtra("title", "市足球队主场两球取胜"));
		ListView list = a.findViewById(R.id.news_detail_comment_listview);
		// A non-null adapter is the sign that the asynchronous comment load has finished.
		await("the comments", () -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		assertEquals("主场气氛太好了！", ((CommentBean) list.getItemAtPosition(0)).getContent());
		assertEquals("热门评论", ((TextView) a.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("7", server.lastRequest("/comment/comment_list").params.get("relationid"));
	}
}
