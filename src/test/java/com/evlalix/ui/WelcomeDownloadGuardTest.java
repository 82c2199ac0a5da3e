/*
 * Checks that downloadProperties refuses an app name that climbs out of the app folder and writes
 * nothing, yet accepts a plain name with the same url.
 */
package com.evlalix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotec.pp3.util.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** An app name that leads out of AppGen/ is not written. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDownloadGuardTest extends AppTestSupport {

	@Test
	public void propertiesAreWrittenOnlyInsideAppGen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
		String url = "http://builder.example/generator/home/gen/appgen_shop_user_demo.properties";
		welcome.pendingUser = "demo";
		welcome.pendingApp = "/../../shop";
		// The "appgen_" folder lets the name built from "/../../shop" and "demo" resolve on disk
		// to shop_user_demo.properties above AppGen, so only the check inside downloadProperties
		// stops the write.
		new File(AppResources.getAppDir(), "appgen_").mkdirs();
		assertFalse(new WelcomePropertiesDownloadTask(welcome).downloadProperties(url));
		assertFalse(new File(AppResources.externalDir, "shop_user_demo.properties").exists());

		welcome.pendingApp = "shop";
		assertTrue(new WelcomePropertiesDownloadTask(welcome).downloadProperties(url));
	}
}
