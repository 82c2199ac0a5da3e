/*
 * Covers record creation and login against the served accounts. The create test submits an
 * incomplete form and then a complete one. It checks the toast and that the served articles file
 * changes only on success, then restores that file. Other tests rewrite the copied properties,
 * delete the app files to start as on a new install, or replace login.json to shape the server's
 * answer. The login tests check which screen opens, the stored token and clientId, and
 * HostVerifier's name check.
 */
package com.evlalix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evrotec.pp3.http.HostVerifier;
import com.evrotec.pp3.http.SecureClient;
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

import javax.net.ssl.SSLException;

/** The create form and the login screen. */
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
		// Kept so that the finally block restores the served file, leaving articles.json as it was
		// for the other tests.
		byte[] before = Files.readAllBytes(articles);
		try {
			GeneriCreateActivity form = Robolectric.buildActivity(GeneriCreateActivity.class, new Intent().putExtra("beanCode", "1")).setup().get();
			EditText title = form.formLayout.findViewWithTag("title");
			EditText summary = form.formLayout.findViewWithTag("summary");
			assertEquals("Summary", summary.getHint().toString());
			title.setText("Harbour reopens");
			// The submit button is the form's last child.
			form.formLayout.getChildAt(form.formLayout.getChildCount() - 1).performClick();
			// With only the title filled in, the save fails, the form stays open and the file is
			// left byte for byte unchanged.
			assertTrue(await(() -> "FAILED".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(form.isFinishing());
			assertArrayEquals(before, Files.readAllBytes(articles));

			summary.setText("Ships are back.");
			form.formLayout.getChildAt(form.formLayout.getChildCount() - 1).performClick();
			assertTrue(await(form::isFinishing));
			assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
			// The new record must come last and hold exactly the two entered fields. Map equality
			// ignores the concrete map class Gson returns.
			List<Map<String, String>> records = new Gson().fromJson(new String(Files.readAllBytes(articles), StandardCharsets.UTF_8), List.class);
			Map<String, String> expected = new LinkedHashMap<String, String>();
			expected.put("title", "Harbour reopens");
			expected.put("summary", "Ships are back.");
			assertEquals(expected, records.get(records.size() - 1));
		} finally {
			Files.write(articles, before);
		}
	}

	@Test
	public void createFormWithoutFieldsPaddingShowsFields() throws Exception {
		useApp(NEWS);
		Path props = new File(AppResources.getAppDir(), NEWS + ".properties").toPath();
		// Replacing the key with "#" makes that line start with a comment sign, so the padding
		// setting is gone; the summary hint must still appear.
		Files.write(props, new String(Files.readAllBytes(props), StandardCharsets.UTF_8).replace("bean_1_fields_padding", "#").getBytes(StandardCharsets.UTF_8));
		GeneriCreateActivity form = Robolectric.buildActivity(GeneriCreateActivity.class, new Intent().putExtra("beanCode", "1")).setup().get();
		assertEquals("Summary", ((EditText) form.formLayout.findViewWithTag("summary")).getHint().toString());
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
	public void loginWithoutPasswordOpensMenuDirectly() throws Exception {
		useApp(NEWS);
		LoginActivity login = login("demo", "");
		// With an empty password the slider menu is started at once; it is read without await.
		assertEquals(DynamicSliderActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newInstallRefreshesThenLogsInWithPasswordOrShowsError() throws Exception {
		// First checks that LoginActivity is the launcher entry. It then resets AppResources to
		// the default file name with an empty cache and deletes both property files, so the screen
		// starts as on a new install.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).stream()
				.anyMatch(r -> r.activityInfo.name.equals(LoginActivity.class.getName())));

		AppResources.propsFileName = AppResources.defaultPropsFileName;
		AppResources.cache.clear();
		AppResources.ensureAppDir();
		File props = new File(AppResources.getAppDir(), SHOP + ".properties");
		props.delete();
		new File(AppResources.getAppDir(), AppResources.defaultPropsFileName).delete();
		pref("appgen_host", "http://builder.example");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Without properties the login button has no click listener; the refresh below supplies
		// it.
		assertFalse(login.findViewById(R.id.loginBtn).hasOnClickListeners());

		shadowOf(login).clickMenuItem(R.id.action_refresh);
		assertTrue(await(() -> login.findViewById(R.id.loginBtn).hasOnClickListeners()));
		// The refresh stores the server's mobile$app.properties under the shop account's file
		// name, byte for byte.
		assertArrayEquals(Files.readAllBytes(server.dataDir.resolve("mobile$app.properties")), Files.readAllBytes(props.toPath()));

		assertEquals("Password", login.passwordField.getHint().toString());
		login.loginField.setText("demo");
		login.passwordField.setText("nope");
		login.findViewById(R.id.loginBtn).performClick();
		String error = login.getString(R.string.error_password);
		// A wrong password shows the error_password toast, starts nothing and stores no token.
		assertTrue(await(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Prefs.getPref(login, "token", null));

		login.passwordField.setText("demo123");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals(DynamicMenuActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// The right password opens the grid menu and stores a 36-character token.
		assertEquals(36, Prefs.getPref(login, "token", "").length());
	}

	@Test
	public void loginHostIsAcceptedOnlyWithACertificateForIt() throws Exception {
		// Only the host given to SecureClient matters here: a certificate name list that contains
		// it passes, and one without it throws SSLException.
		HostVerifier verifier = new HostVerifier(new SecureClient(RuntimeEnvironment.getApplication(), "builder.example", "u", "p", "k", 0));
		verifier.verify("builder.example", new String[] { "builder.example" }, null);
		assertThrows(SSLException.class, () -> verifier.verify("builder.example", new String[] { "other.example" }, null));
	}

	@Test
	public void loginAnswerWithIdOnlyInClientInfoStoresThatId() throws Exception {
		useApp(SHOP);
		// Overwrites the served login.json so the answer has a token and a clientInfo holding only
		// a numeric id.
		Files.write(server.dataDir.resolve("login.json"), "{\"errors\":[],\"data\":{\"token\":\"t1\",\"clientInfo\":{\"id\":7}}}".getBytes(StandardCharsets.UTF_8));
		pref("prop_loaded", "true");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Calls authenticate() directly on a URL that serves that file, without going through the
		// button.
		assertTrue(new LoginTask(login).authenticate("http://builder.example/rest/worksWS/getPropFile?fileName=login.json"));
		// The numeric id 7 is stored as the string "7".
		assertEquals("7", Prefs.getPref(login, "clientId", null));
	}
}
