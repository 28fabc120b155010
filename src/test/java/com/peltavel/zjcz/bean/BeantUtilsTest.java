/*
 * Tests of BeantUtils' JSON parsers. genData turns a page reply into a map of its fields with
 * NewsBean items and returns null for a non-zero code or broken JSON. genAdBeans turns the adview
 * object into AdBeans and keeps only some slots. genBean turns a sign-in reply into a UserBean
 * with the token or the error.
 */
package com.peltavel.zjcz.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavel.zjcz.AppTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeantUtilsTest extends AppTestBase {

	/**
	 * Single-quoted JSON that org.json accepts. Item 2 has no title and is the one expected to be
	 * dropped.
	 */
	private static final String PAGE = "{'code':'0','data':{'total':'9','page':'1','offset':'0','nextoffset':'3',"
			+ "'nextpage':'2','count':'3','items':["
			+ "{'id':'1','catid':'2','title':'A','seo_description':'a','copyfrom':'x','thumb':'t','inputtime':'5','thumbs':['t']},"
			+ "{'id':'2','catid':'2','seo_description':'b','copyfrom':'x','thumb':'t','inputtime':'6','thumbs':[]},"
			+ "{'id':'3','catid':'2','title':'C','seo_description':'c','copyfrom':'x','thumb':'t','inputtime':'7','thumbs':[]}]}}";

	@Test
	public void genDataKeepsGoodItemsAndGivesNullForErrorsAndBadJson() {
		Map page = BeantUtils.genData(PAGE, "views");
		assertEquals("9", page.get("total"));
		assertEquals("3", page.get("nextoffset"));
		List<NewsBean> items = (List<NewsBean>) page.get("items");
		// Three items in, two out: the untitled item 2 is dropped.
		assertEquals(2, items.size());
		assertEquals("A", items.get(0).getTitle());
		// thumbs is kept as the JSON array's text, not as a list.
		assertEquals("[\"t\"]", items.get(0).getThumbs());
		assertEquals("3", items.get(1).getNewsid());
		// A non-zero code gives null, and so does a reply cut off mid-object.
		assertNull(BeantUtils.genData("{'code':'1','msg':'x'}", "views"));
		assertNull(BeantUtils.genData("{'code':'0','data':", "views"));
	}

	@Test
	public void genAdBeansKeepsOnlyEnabledSlotsWithKeys() {
		List<AdBean> ads = BeantUtils.genAdBeans("{'baidu':{"
				+ "'screen':{'status':1,'key':'a,,,,b','weight':3},"
				+ "'banner':{'status':0,'key':'c,,,,d','weight':4},"
				+ "'info':{'status':1,'key':'e,f','weight':5}},"
				+ "'adinall':{'screen':{'status':0,'key':'','weight':0},'banner':{'status':0,'key':'','weight':0},"
				+ "'info':{'status':1,'key':'g,,,,h','weight':6}}}");
		// Two slots are kept. Status 0 slots are dropped, and so is the first union's enabled info
		// slot, so an enabled key like 'e,f' does not qualify.
		assertEquals(2, ads.size());
		// Kept slots come in the JSON's order: the first union's screen slot, then the second
		// union's info slot.
		assertEquals("baidu", ads.get(0).getUnion());
		assertEquals("screen", ads.get(0).getPosition());
		assertEquals("a,,,,b", ads.get(0).getKey());
		assertEquals(Integer.valueOf(3), ads.get(0).getWeight());
		assertEquals("adinall", ads.get(1).getUnion());
		assertEquals("info", ads.get(1).getPosition());
		// Input that isn't JSON gives null, not an empty list.
		assertNull(BeantUtils.genAdBeans("not json"));
	}

	@Test
	public void genBeanKeepsTheTokenOrTheErrorMsg() {
		// Code "0" puts the data string in the token; any other code keeps code and msg.
		assertEquals("t0k", BeantUtils.genBean("{'code':'0','msg':'ok','data':'t0k'}").getToken());
		UserBean bad = BeantUtils.genBean("{'code':'1','msg':'验证码错误'}");
		assertEquals("1", bad.getCode());
		assertEquals("验证码错误", bad.getMsg());
	}
}
