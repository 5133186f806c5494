/*
 * Tests the Docs backup screens against a local Drive server. The areas covered are: login from
 * the Record tab's docs button; export of the stored records as one file that each later export
 * replaces; reading that file back; behaviour when transfers fail; and logout. setUp clears the
 * iLucirDocument singleton and registers one Google account. It also sets the googleapis.root
 * property to the server's URL and creates a user for both the DAO and the preferences. The docs
 * button opens the login screen until an account name is stored under g_username, and the docs
 * screen after that.
 */
package com.torridor.smartdiet.activity.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.graph.GraphActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.docs.iLucirDocument;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import farend.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class DocsScreensTest {
	static final String ACCOUNT = "kim@example.com";
	Context app = RuntimeEnvironment.getApplication();
	DriveServer server;
	iLucirDao dao = new iLucirDao(app);

	@Before
	public void setUp() throws Exception {
		// each test starts as a fresh process: no document session kept from the one before
		Field instance = iLucirDocument.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
		server = new DriveServer(app);
		// Set before any screen is built, so the exports below are expected to arrive in
		// server.files.
		System.setProperty("googleapis.root", server.url());
		int user = dao.createUser("Kim");
		dao.setUserId(user);
		Utils.setUserId(app, user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Checks the condition first, then sleeps 10 ms and idles the looper, for at most 3000 rounds.
	 * The final assert fails if the condition never became true.
	 */
	static void await(Callable<Boolean> until) throws Exception {
		for (int i = 0; i < 3000 && !until.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(until.call());
	}

	/** The docs button of the Record tab, and the screen it opens. */
	static Intent docsButton() {
		// The Record tab is a GraphActivity; the intent its docs button starts shows which docs
		// screen it chose.
		GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
		graph.findViewById(R.id.docs).performClick();
		return shadowOf(graph).getNextStartedActivity();
	}

	@Test
	public void loginFromTheRecordTabStoresTheAccount() throws Exception {
		Intent next = docsButton();
		assertEquals(DocsLoginActivity.class.getName(), next.getComponent().getClassName());
		final DocsLoginActivity login = Robolectric.buildActivity(DocsLoginActivity.class, next).setup().get();
		// The one account added in setUp is preselected in the spinner.
		assertEquals(ACCOUNT, ((Spinner) login.findViewById(R.id.accounts_types_spinner)).getSelectedItem());
		login.findViewById(R.id.login).performClick();
		// Login completes only after looper rounds, so the test waits for the screen to finish.
		await(() -> login.isFinishing());
		assertEquals(ACCOUNT, PreferenceUtil.getStringPreferences(app, "g_username"));
		assertEquals(DocsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DocsActivity.class.getName(), docsButton().getComponent().getClassName());
	}

	private static Date daysAgo(int n) {
		// Drops the milliseconds of now before going back whole days of 86,400,000 ms; n = 2 takes
		// 172,800,000 ms off. The stored date strings then compare equal after the read-back.
		return new Date(System.currentTimeMillis() / 1000 * 1000 - n * 86400000L);
	}

	private void export(final DocsActivity docs) throws Exception {
		final TextView date = (TextView) docs.findViewById(R.id.updatedDate);
		// Clearing the date first makes the wait see this export's "last updated" text, not an
		// earlier one.
		date.setText("");
		docs.findViewById(R.id.btn_export).performClick();
		await(() -> date.getText().toString().startsWith(docs.getString(R.string.last_updated)));
	}

	@Test
	public void exportThroughTheScreenReadsBack() throws Exception {
		PreferenceUtil.setStringPreferences(app, "g_username", ACCOUNT);
		Data w2 = dao.saveData(new Data(Data.WEIGHTS, 70.5f, daysAgo(2)));
		dao.saveData(new Data(Data.PER_FATS, 21.5f, daysAgo(2)));
		dao.saveData(new Data(Data.WEIGHTS, 69.8f, daysAgo(1)));
		dao.saveData(new Data(Data.PER_FATS, 20.9f, daysAgo(1)));
		final DocsActivity docs = Robolectric.buildActivity(DocsActivity.class, docsButton()).setup().get();
		// the silent login fills in the date: nothing was exported yet
		final TextView date = (TextView) docs.findViewById(R.id.updatedDate);
		await(() -> docs.getString(R.string.non_update).equals(date.getText().toString()));

		export(docs);
		// The id of the single file after the first export, used to show that the second export
		// replaced it.
		String firstId = server.files.keySet().iterator().next();
		// a second export replaces the one file
		dao.saveData(new Data(Data.WEIGHTS, 69.1f, daysAgo(0)));
		export(docs);
		assertEquals(1, server.files.size());
		assertFalse(server.files.containsKey(firstId));

		// The read-back is newest day first: today's 69.1 weight comes first, then day 1 with fat
		// 20.9. Day 2 then carries both 70.5 and 21.5, so weight and fat of one day share a row.
		List<iLucirData> back = iLucirDocument.getInstance(docs).getDocumentsData();
		assertEquals(3, back.size());
		assertEquals(69.1f, back.get(0).getWeights().getOrgData(), 0);
		assertEquals(20.9f, back.get(1).getPer_fats().getOrgData(), 0);
		assertEquals(70.5f, back.get(2).getWeights().getOrgData(), 0);
		assertEquals(21.5f, back.get(2).getPer_fats().getOrgData(), 0);
		assertEquals(w2.getDateStr(), back.get(2).getWeights().getDateStr());
	}

	@Test
	public void aFailedUploadKeepsTheBackupAndAFailedReadKeepsTheRecords() throws Exception {
		PreferenceUtil.setStringPreferences(app, "g_username", ACCOUNT);
		dao.saveData(new Data(Data.WEIGHTS, 70.5f, daysAgo(1)));
		DocsActivity docs = Robolectric.buildActivity(DocsActivity.class, docsButton()).setup().get();
		// The silent login's progress dialog must close before the export starts.
		await(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		export(docs);
		String id = server.files.keySet().iterator().next();
		// With transfers refused, updateData reports false and the earlier file is the only one
		// left.
		server.refuseTransfers = true;
		assertFalse(iLucirDocument.getInstance(docs).updateData(dao.getExportData()));
		assertEquals("[" + id + "]", server.files.keySet().toString());
		// Import while reads fail must keep the local records: there is still one weight.
		docs.findViewById(R.id.btn_import).performClick();
		await(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals(1, dao.getData(Data.WEIGHTS, 0, 30).size());
	}

	@Test
	public void logoutForgetsTheAccount() throws Exception {
		PreferenceUtil.setStringPreferences(app, "g_username", ACCOUNT);
		final Activity docs = Robolectric.buildActivity(DocsActivity.class, docsButton()).setup().get();
		// the silent login's progress dialog holds the screen until it ends
		await(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		// Logout finishes the screen and empties g_username, so the docs button leads to the login
		// screen again.
		docs.findViewById(R.id.btn_logout).performClick();
		assertTrue(docs.isFinishing());
		assertEquals("", PreferenceUtil.getStringPreferences(app, "g_username"));
		assertEquals(DocsLoginActivity.class.getName(), docsButton().getComponent().getClassName());
	}
}
