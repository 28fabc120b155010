/*
 * Tests of AdUtils. ad_check picks one stored slot for a position at random by weight. It returns
 * null when the position has no slot or only a zero weight. isDeepLink is false for http and https
 * links and true for other schemes.
 */
package com.peltavel.zjcz.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.peltavel.zjcz.AppTestBase;
import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.sqlite.AdDBManager;

import org.junit.Test;

public class AdUtilsTest extends AppTestBase {

	/**
	 * Stores an enabled slot with a key and the given weight.
	 */
	private void store(String union, String position, int weight) {
		AdBean ad = new AdBean();
		ad.setUnion(union);
		ad.setPosition(position);
		ad.setStatus(1);
		ad.setKey("k,,,,");
		ad.setWeight(weight);
		new AdDBManager(app).addSafity(ad);
	}

	@Test
	public void adCheckChoosesByWeightAndNeverAZeroWeight() {
		assertNull(AdUtils.ad_check(app, "info"));
		store("baidu", "info", 0);
		// A slot with weight 0 is never chosen, even when it is the only one.
		assertNull(AdUtils.ad_check(app, "info"));

		store("360", "info", 5);
		store("qq", "banner", 9);
		// The other union's slot is for banner, so for info only "360" can be chosen, in all 100
		// tries.
		for (int i = 0; i < 100; i++) {
			assertEquals("360", AdUtils.ad_check(app, "info").getUnion());
		}

		store("qq", "info", 5);
		int qq = 0;
		for (int i = 0; i < 200; i++) {
			qq += AdUtils.ad_check(app, "info").getUnion().equals("qq") ? 1 : 0;
		}
		// Two equal weights of 5 give about half of 200 picks each; 100 ± 50 is allowed for
		// randomness.
		assertEquals(100, qq, 50);
	}

	@Test
	public void onlyLinksThatAreNotWebAddressesAreDeepLinks() {
		assertFalse(AdUtils.isDeepLink("http://app.adinall.com/landing?id=1"));
		assertFalse(AdUtils.isDeepLink("https://app.adinall.com/landing?id=1"));
		assertTrue(AdUtils.isDeepLink("nosuchapp://open?id=1"));
	}
}
