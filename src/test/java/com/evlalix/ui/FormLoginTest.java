package com.evlalix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** J13 and J14: the create form and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FormLoginTest extends AppTestSupport {

	static final String NEWS = "appgen_news_user_demo";
	static final String SHOP = "appgen_shop_user_demo";

	private static void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	@Test
	public void createFormStoresRecordAndClosesOnlyOnSuccess() throws Exception {
		useApp(NEWS);
		Path articles = server.dataDir.resolve("beans/articles.json");
		byte[] before = Files.readAllBytes(articles);
		try {
			GeneriCreateActivity form = Robolectric.buildActivity(GeneriCreateActivity.class, new Intent().putExtra("beanCode", "1")).setup().get();
			EditText title = form.formLayout.findViewWithTag("title");
			EditText summary = form.formLayout.findViewWithTag("summary");
			assertEquals("Summary", summary.getHint().toString());
			title.setText("Harbour reopens");
			form.formLayout.getChildAt(form.formLayout.getChildCount() - 1).performClick();
			assertTrue(await(() -> "FAILED".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(form.isFinishing());
			assertArrayEquals(before, Files.readAllBytes(articles));

			summary.setText("Ships are back.");
			form.formLayout.getChildAt(form.formLayout.getChildCount() - 1).performClick();
			assertTrue(await(form::isFinishing));
			assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
			List<Map<String, String>> records = new Gson().fromJson(new String(Files.readAllBytes(articles), StandardCharsets.UTF_8), List.class);
			Map<String, String> expected = new LinkedHashMap<String, String>();
			expected.put("title", "Harbour reopens");
			expected.put("summary", "Ships are back.");
			assertEquals(expected, records.get(records.size() - 1));
		} finally {
			Files.write(articles, before);
		}
	}

	private static LoginActivity login(String user, String password) {
		pref("prop_loaded", "true");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.loginField.setText(user);
		login.passwordField.setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	@Test
	public void passwordLoginStoresTokenAndOpensMenuOrShowsError() throws Exception {
		useApp(SHOP);
		LoginActivity wrong = login("demo", "nope");
		String error = wrong.getString(R.string.error_password);
		assertTrue(await(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(Prefs.getPref(wrong, "token", null));

		LoginActivity right = login("demo", "demo123");
		assertEquals(DynamicMenuActivity.class.getName(), nextStarted(right).getComponent().getClassName());
		assertEquals(36, Prefs.getPref(right, "token", "").length());
	}

	@Test
	public void loginWithoutPasswordOpensMenuDirectly() throws Exception {
		useApp(NEWS);
		LoginActivity login = login("demo", "");
		assertEquals(DynamicSliderActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartLoadsPropertiesAndRefreshDownloadsThemAndSetsUpScreen() throws Exception {
		useApp(SHOP);
		AppResources.propsFileName = AppResources.defaultPropsFileName;
		File appProps = new File(AppResources.getAppDir(), AppResources.defaultPropsFileName);
		Files.write(appProps.toPath(), "menu_type=older\n".getBytes(StandardCharsets.UTF_8));
		AppResources.cache.clear();
		pref("appgen_host", "http://builder.example");
		pref("https_cert", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("older", AppResources.cache.get("menu_type"));
		assertFalse(login.findViewById(R.id.loginBtn).hasOnClickListeners());

		shadowOf(login).clickMenuItem(R.id.action_refresh);
		assertTrue(await(() -> login.findViewById(R.id.loginBtn).hasOnClickListeners()));
		assertArrayEquals(Files.readAllBytes(server.dataDir.resolve("mobile$app.properties")), Files.readAllBytes(appProps.toPath()));
	}
}
