package com.torridor.smartdiet.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.docs.DocsLoginTask;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.PreferenceUtil;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

import org.jopendocument.dom.ODPackage;
import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import farend.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class iLucirDocumentTest {
	static final String ACCOUNT = "kim@example.com";

	public static class Host extends BaseActivity {
		Integer error;
		Boolean completed;

		@Override
		public void onError(int type, String msg) {
			error = type;
		}

		@Override
		public void onTaskCompleted(boolean result) {
			completed = result;
		}
	}

	DriveServer server;
	Host host;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Host.class).create().get();
		shadowOf(AccountManager.get(host)).addAccount(new Account(ACCOUNT, "com.google"));
		server = new DriveServer(host);
		System.setProperty("googleapis.root", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void run(DocsLoginTask task) throws Exception {
		task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginStoresTheAccountOnlyWhenTheDeviceHasIt() throws Exception {
		run(new DocsLoginTask(host, "nobody@example.com", false));
		assertEquals(Integer.valueOf(0), host.error);
		assertEquals("", PreferenceUtil.getStringPreferences(host, "g_username"));

		run(new DocsLoginTask(host, ACCOUNT, false));
		assertTrue(host.completed);
		assertEquals(ACCOUNT, PreferenceUtil.getStringPreferences(host, "g_username"));
	}

	private static Date daysAgo(int n) {
		return new Date(System.currentTimeMillis() / 1000 * 1000 - n * 86400000L);
	}

	private Sheet storedSheet() throws Exception {
		assertEquals(1, server.files.size());
		String id = server.files.keySet().iterator().next();
		return SpreadSheet.create(new ODPackage(new ByteArrayInputStream(server.contents.get(id)))).getSheet(0);
	}

	@Test
	public void exportReplacesTheOneFileAndReadsBack() throws Exception {
		iLucirDao dao = new iLucirDao(host);
		dao.setUserId(dao.createUser("Kim"));
		Data w2 = dao.saveData(new Data(Data.WEIGHTS, 70.5f, daysAgo(2)));
		dao.saveData(new Data(Data.PER_FATS, 21.5f, daysAgo(2)));
		dao.saveData(new Data(Data.WEIGHTS, 69.8f, daysAgo(1)));
		dao.saveData(new Data(Data.PER_FATS, 20.9f, daysAgo(1)));

		iLucirDocument doc = iLucirDocument.getInstance(host);
		assertTrue(doc.login(ACCOUNT));
		assertNull(doc.getLastUpdated());
		assertTrue(doc.updateData(dao.getExportData()));
		Sheet sheet = storedSheet();
		String firstId = server.files.keySet().iterator().next();
		// newest day first: weight in column 1, body fat % in column 5
		assertEquals(69.8f, ((Number) sheet.getValueAt(1, 1)).floatValue(), 0);
		assertEquals(20.9f, ((Number) sheet.getValueAt(5, 1)).floatValue(), 0);
		assertEquals(70.5f, ((Number) sheet.getValueAt(1, 2)).floatValue(), 0);
		assertEquals(21.5f, ((Number) sheet.getValueAt(5, 2)).floatValue(), 0);
		assertTrue(doc.getLastUpdated() != null);

		dao.saveData(new Data(Data.WEIGHTS, 69.1f, daysAgo(0)));
		assertTrue(doc.updateData(dao.getExportData()));
		sheet = storedSheet();
		assertFalse(server.files.containsKey(firstId));
		assertEquals(69.1f, ((Number) sheet.getValueAt(1, 1)).floatValue(), 0);
		assertEquals(70.5f, ((Number) sheet.getValueAt(1, 3)).floatValue(), 0);

		List<iLucirData> back = doc.getDocumentsData();
		assertEquals(3, back.size());
		assertEquals(69.1f, back.get(0).getWeights().getOrgData(), 0);
		assertEquals(20.9f, back.get(1).getPer_fats().getOrgData(), 0);
		assertEquals(70.5f, back.get(2).getWeights().getOrgData(), 0);
		assertEquals(w2.getDateStr(), back.get(2).getWeights().getDateStr());
	}
}
