/*
 * Tests AppResources. A property is read from AppGen/<account>.properties, a missing label comes
 * back as its key between ???, a read with no context answers from the cache, and a read closes
 * its file. UrlBuilderTest and UtilsTest also use writeProps to set up properties.
 */
package com.evrotec.pp3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Properties read from the account's file in AppGen/, labels, and the cache. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

	/** Writes AppGen/<account>.properties as a download would. */
	static Context writeProps(String account, String text) throws Exception {
		AppResources.ensureAppDir();
		Files.write(new File(AppResources.getAppDir(), account + ".properties").toPath(), text.getBytes("UTF-8"));
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void propertiesComeFromTheAccountFileOrTheCache() throws Exception {
		Context c = writeProps("appgen_a_user_rules", "rules_color=red\n");
		writeProps("appgen_b_user_rules", "rules_color=blue\n");
		assertEquals("red", AppResources.getProperty("appgen_a_user_rules", c, "rules_color"));
		assertEquals("blue", AppResources.getProperty("appgen_b_user_rules", c, "rules_color"));
		// An account with no file gives null rather than an error.
		assertNull(AppResources.getProperty("appgen_none_user_rules", c, "rules_color"));

		AppResources.getProperty("appgen_a_user_rules", c, "rules_color");
		AppResources.openProps(AppResources.defaultPropsFileName, c, null);
		try {
			// With no context the value comes from the cache, keyed by property name alone: b's
			// file says blue, yet the red read earlier for a comes back.
			assertEquals("red", AppResources.getProperty("appgen_b_user_rules", null, "rules_color"));
		} finally {
			// Removing the entry keeps the cached red from reaching later tests.
			AppResources.cache.remove("rules_color");
		}
	}

	@Test
	public void missingLabelsShowTheirPropertyName() throws Exception {
		Context c = writeProps("appgen_a_user_rules", "label_name=Name\nlabel_1_title=Title\n");
		assertEquals("Name", AppResources.getLabel("appgen_a_user_rules", c, "name"));
		// A missing label comes back as "???label_" + name + "???", and nested labels use
		// label_<code>_<name>, for example label_2_title.
		assertEquals("???label_city???", AppResources.getLabel("appgen_a_user_rules", c, "city"));
		assertEquals("Title", AppResources.getNestedLabel("appgen_a_user_rules", c, "title", "1"));
		assertEquals("???label_2_title???", AppResources.getNestedLabel("appgen_a_user_rules", c, "title", "2"));
	}

	@Test
	public void readingAPropertyLeavesNoFileOpen() throws Exception {
		Context c = writeProps("appgen_fd_user_rules", "rules_color=red\n");
		assertEquals("red", AppResources.getProperty("appgen_fd_user_rules", c, "rules_color"));
		// On Linux each open descriptor appears here as a link, and getCanonicalPath follows it to
		// the file that is open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("appgen_fd_user_rules.properties"));
		}
	}
}
