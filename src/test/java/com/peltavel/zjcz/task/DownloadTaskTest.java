/*
 * Tests of DownloadTask with three lists of report URLs. It downloads the APK, reports download
 * end, starts an install intent for the saved file and reports install start. It also keeps the
 * install-end list in MainApplication.map under the package name. A PACKAGE_ADDED broadcast for
 * that package then sends the install-end report and removes the entry.
 */
package com.peltavel.zjcz.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.peltavel.zjcz.AppTestBase;
import com.peltavel.zjcz.MainApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DownloadTaskTest extends AppTestBase {

	/**
	 * Wraps one report path on a fixed host in a mutable list, the type DownloadTask takes.
	 */
	private static ArrayList<String> urls(String path) {
		return new ArrayList<>(Arrays.asList("http://s.adxvip.com" + path));
	}

	@Test
	public void downloadReportsDownloadEndStartsTheInstallAndReportsInstallStartAndEnd() throws Exception {
		ArrayList<String> installEnd = urls("/report/install_end");
		new DownloadTask(app, urls("/report/download_end"), urls("/report/install_start"), installEnd)
				.execute("http://cms.example/uploadfile/ad.apk");

		Intent[] install = new Intent[1];
		await("the install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file offered for install must equal the served stub APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/uploadfile/ad.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		await("the download-end report", () -> server.hits("/report/download_end") == 1);
		await("the install-start report", () -> server.hits("/report/install_start") == 1);
		// The very list passed in is kept under the APK's package name, ready for the install-end
		// report.
		assertSame(installEnd, MainApplication.map.get("com.example.adapp"));

		// The package-added broadcast for that name must send install_end once and clear the
		// entry.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
		await("the install-end report", () -> server.hits("/report/install_end") == 1);
		assertFalse(MainApplication.map.containsKey("com.example.adapp"));
	}
}
