/*
 * Walks the units, my-info and users screens, starting from users seeded through Screens.user,
 * which writes a DB row and the matching prefs. Weights and heights stay in kg and cm in prefs
 * while being shown and typed in lb and ft. My-info rows each open an editor; after it finishes,
 * MyinfoActivity is resumed so its rows are rebuilt. The users list is driven through sorting,
 * swipe-to-delete, switching the current user, a camera photo and the sign-up wizard. Its results
 * are read back from the DB through iLucirDao.
 */
package com.torridor.smartdiet.activity.setting;

import static com.torridor.smartdiet.activity.setting.Screens.next;
import static com.torridor.smartdiet.activity.setting.Screens.tap;
import static com.torridor.smartdiet.activity.setting.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.MainTabActivity;
import com.torridor.smartdiet.activity.graph.RecordListActivity;
import com.torridor.smartdiet.activity.measure.MeasureBodyTypeActivity;
import com.torridor.smartdiet.activity.signup.SignUpBirthDateInputActivity;
import com.torridor.smartdiet.activity.signup.SignUpGenderActivity;
import com.torridor.smartdiet.activity.signup.SignUpHeightInputActivity;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.activity.signup.SignUpWeightInputActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Myinfo;
import com.torridor.smartdiet.model.Userinfo;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Units, my info and the users list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the displayed value of a my-info row from its Myinfo item, with the unit or suffix the
	 * screen added.
	 */
	private static String row(Activity myinfo, int position) {
		ListView list = (ListView) myinfo.findViewById(R.id.infoList);
		return ((Myinfo) list.getAdapter().getItem(position)).getData();
	}

	/**
	 * Clicks the given pad buttons in order; the number pads read digits this way, and button_ok
	 * ends the entry.
	 */
	private static void keys(Activity pad, int... ids) {
		for (int id : ids)
			pad.findViewById(id).performClick();
	}

	/**
	 * One string per DB row, in selectAllUserinfo's order, with name, gender, weight, height and
	 * birthday joined by spaces, so the whole table can be compared against one literal.
	 */
	private List<String> users() {
		List<String> names = new ArrayList<String>();
		for (Userinfo u : new iLucirDao(app).selectAllUserinfo(0, true))
			names.add(u.name + " " + u.gender + " " + u.weight + " " + u.height + " " + u.birthday);
		return names;
	}

	@Test
	public void unitsChangeHowWeightAndHeightAreShownAndEntered() {
		// The lb and ft figures below derive from these: 70 kg × 2.20462 gives 154.32 lb, and 175
		// cm ÷ 30.48 gives 5.74 ft.
		user("Ann", 1, 70f, 175f, 1980);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap((ListView) setting.findViewById(R.id.settingList), 0);
		MeasureActivity units = next(setting, MeasureActivity.class);
		units.findViewById(R.id.radio_weight_lb).performClick();
		units.findViewById(R.id.radio_height_ft).performClick();
		assertEquals("lb", Utils.getUnitWeight(app));
		assertEquals("ft", Utils.getUnitHeight(app));

		ActivityController<MyinfoActivity> myinfo = Robolectric.buildActivity(MyinfoActivity.class).setup();
		// Row 2 is weight and row 3 is height; both are shown with two decimals and the chosen
		// unit.
		assertEquals("154.32 lb", row(myinfo.get(), 2));
		assertEquals("5.74 ft", row(myinfo.get(), 3));

		// a height entered in ft is stored in cm and shown back in ft
		tap((ListView) myinfo.get().findViewById(R.id.infoList), 3);
		SignUpHeightInputActivity height = next(myinfo.get(), SignUpHeightInputActivity.class);
		assertEquals("ft", ((TextView) height.findViewById(R.id.txtMeasure)).getText().toString());
		// Typing 6 on the height pad in ft stores 6 × 30.48 = 182.88 cm, which reads back as 6.00
		// ft once the screen resumes.
		keys(height, R.id.button6, R.id.button_ok);
		assertTrue(height.isFinishing());
		assertEquals(182.88f, Utils.getHeight(app), 0.01f);
		myinfo.pause().resume();
		assertEquals("6.00 ft", row(myinfo.get(), 3));
		// a weight in lb is taken and stored in kg
		Utils.setUnitWeight(app, "lb");
		SignUpWeightInputActivity weight = Robolectric.buildActivity(SignUpWeightInputActivity.class).setup().get();
		assertEquals("lb", ((TextView) weight.findViewById(R.id.txtMeasure)).getText().toString());
		// 154 typed in lb is 154 × 0.45359 ≈ 69.85 kg in prefs.
		keys(weight, R.id.button1, R.id.button5, R.id.button4, R.id.button_ok);
		assertEquals(69.85f, Utils.getWeight(app), 0.01f);
	}

	@Test
	public void myInfoRowsOpenTheirEditorsAndTheChangeShowsOnReturn() {
		iLucirDao dao = new iLucirDao(app);
		// The id that Screens.user returns points the DAO at Ann's row, so the photo update below
		// lands on it.
		dao.setUserId(user("Ann", 1, 70f, 175f, 1980));
		// A two-byte photo lets the last assertion show that saving the name change kept the
		// picture.
		dao.updateUserPhoto(new byte[] {1, 2});
		Utils.setUnitWeight(app, "kg"); // as the start leaves blank units
		Utils.setUnitHeight(app, "cm");
		ActivityController<MyinfoActivity> myinfo = Robolectric.buildActivity(MyinfoActivity.class).setup();
		ListView list = (ListView) myinfo.get().findViewById(R.id.infoList);
		// A man (gender 1) gets five rows: name, gender, weight, height and birth year.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Ann", row(myinfo.get(), 0));
		assertEquals("70.00 kg", row(myinfo.get(), 2));
		// a row recycled from row 0 loses row 0's white
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(Color.rgb(0xF4, 0xF4, 0xF0), ((ColorDrawable) reused.getBackground()).getColor());

		// Each editor is started from the intent the my-info screen sent, and each must finish on
		// its own after its input is accepted.
		tap(list, 0);
		SignUpUserActivity name = next(myinfo.get(), SignUpUserActivity.class);
		((EditText) name.findViewById(R.id.edt_user_name)).setText("Anna");
		name.findViewById(R.id.btnNext).performClick();
		tap(list, 1);
		SignUpGenderActivity gender = next(myinfo.get(), SignUpGenderActivity.class);
		gender.findViewById(R.id.buttonWoman).performClick();
		tap(list, 4);
		SignUpBirthDateInputActivity birth = next(myinfo.get(), SignUpBirthDateInputActivity.class);
		// Digits 1, 9, 9, 0 enter the birth year 1990, shown back as "1990" plus the year string.
		keys(birth, R.id.button1, R.id.button9, R.id.button9, R.id.button0, R.id.button_ok);
		assertTrue(name.isFinishing() && gender.isFinishing() && birth.isFinishing());

		myinfo.pause().resume();
		list = (ListView) myinfo.get().findViewById(R.id.infoList);
		// Switching to a woman adds a sixth row, the body type, which row 5 then opens.
		assertEquals(6, list.getAdapter().getCount()); // a woman has the body type row
		assertEquals("Anna", row(myinfo.get(), 0));
		assertEquals(app.getString(R.string.woman), row(myinfo.get(), 1));
		assertEquals("1990 " + app.getString(R.string.year), row(myinfo.get(), 4));
		tap(list, 5);
		MeasureBodyTypeActivity type = next(myinfo.get(), MeasureBodyTypeActivity.class);
		type.findViewById(R.id.btnPear).performClick();
		myinfo.pause().resume();
		assertEquals(app.getString(R.string.pear_type), row(myinfo.get(), 5));
		// The weight row starts the record list instead of an editor.
		tap(list, 2);
		assertEquals(RecordListActivity.class.getName(),
				shadowOf(myinfo.get()).getNextStartedActivity().getComponent().getClassName());
		// the users list reads the changed row back from the DB
		assertEquals("[Anna 2 70.0 175.0 1990]", users().toString());
		// the name was changed without a new picture: the photo stays
		assertEquals(2, dao.selectAllUserinfo(0, true).get(0).photo.length);
	}

	@Test
	public void usersSortSwitchDeleteAndRegister() {
		// Bob is seeded last, so he is the current user in prefs; this is why his row never offers
		// Delete below.
		user("Cid", 1, 80f, 180f, 1980);
		user("Ann", 2, 55f, 160f, 1995);
		user("Bob", 1, 90f, 170f, 1970);
		ActivityController<MyinfoActivity> myinfo = Robolectric.buildActivity(MyinfoActivity.class).setup();
		myinfo.get().findViewById(R.id.btnUserList).performClick();
		UserinfoActivity list = next(myinfo.get(), UserinfoActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.infoList);
		// The name button sorts ascending on its first click, and a second click on the same
		// button reverses the order.
		assertEquals("[Ann, Bob, Cid]", names(rows));
		list.findViewById(R.id.btn_user_name).performClick(); // again: reversed
		assertEquals("[Cid, Bob, Ann]", names(rows));
		list.findViewById(R.id.btn_user_birthyear).performClick();
		// By birth year the youngest comes first: 1995, 1980, 1970. The choice is stored as sort
		// item 2.
		assertEquals("[Ann, Cid, Bob]", names(rows));
		assertEquals(2, PreferenceUtil.getUserInfoSortItem(app));
		list.findViewById(R.id.btn_user_sex).performClick();
		// Sorting by sex puts Ann, gender 2, in the first row.
		assertEquals(2, ((Userinfo) rows.getAdapter().getItem(0)).gender);

		// a swipe offers Delete on another user's row, never on the current user's
		list.findViewById(R.id.btn_user_birthyear).performClick();
		assertEquals("[Ann, Cid, Bob]", names(rows));
		// A swipe over row 2 (Bob, the current user) leaves the delete button hidden, while the
		// same swipe over row 1 (Cid) shows it.
		swipe(rows, 2, 80);
		assertEquals(View.INVISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.btn_delete).getVisibility());
		swipe(rows, 1, 80);
		View delete = rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting removes Cid from the list at once; his DB row is gone too, as the later users()
		// check shows.
		delete.performClick();
		assertEquals("[Ann, Bob]", names(rows));

		// a tap makes Ann current: her row goes to prefs
		swipe(rows, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals("Ann", Utils.getUserName(app));
		assertEquals(2, Utils.getGender(app));
		assertEquals(55f, Utils.getWeight(app), 0f);
		assertEquals(160f, Utils.getHeight(app), 0f);
		assertEquals(1995, Utils.getBirth(app));
		// The my-info screen refreshes on this result even though the code is RESULT_CANCELED, so
		// its name row shows Ann.
		shadowOf(myinfo.get()).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("Ann", row(myinfo.get(), 0));

		// the photo tap takes a camera picture for that user's row
		myinfo.get().findViewById(R.id.btnUserList).performClick();
		list = next(myinfo.get(), UserinfoActivity.class);
		rows = (ListView) list.findViewById(R.id.infoList);
		// A camera activity with a default-category image-capture filter is registered so the
		// capture intent resolves in the test's package manager.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Capture"));
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera", "camera.Capture"), capture);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_photo).performClick(); // Bob
		// The capture request is answered with a 64×48 bitmap in the "data" extra, and it must end
		// up as photo bytes on Bob's DB row, at index 1 once Cid is gone.
		ShadowActivity.IntentForResult camera = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertTrue(new iLucirDao(app).selectAllUserinfo(0, true).get(1).photo.length > 0);

		// Register runs the sign-up wizard for a new user; Bob's row stays as it was
		list.findViewById(R.id.btn_register).performClick();
		SignUpUserActivity name = next(list, SignUpUserActivity.class);
		((EditText) name.findViewById(R.id.edt_user_name)).setText("Dee");
		name.findViewById(R.id.btnNext).performClick();
		SignUpGenderActivity gender = next(name, SignUpGenderActivity.class);
		gender.findViewById(R.id.buttonMan).performClick();
		SignUpWeightInputActivity weight = next(gender, SignUpWeightInputActivity.class);
		// The pads give 72 kg, 180 cm and birth year 1985 for Dee.
		keys(weight, R.id.button7, R.id.button2, R.id.button_ok);
		SignUpHeightInputActivity height = next(weight, SignUpHeightInputActivity.class);
		keys(height, R.id.button1, R.id.button8, R.id.button0, R.id.button_ok);
		SignUpBirthDateInputActivity birth = next(height, SignUpBirthDateInputActivity.class);
		keys(birth, R.id.button1, R.id.button9, R.id.button8, R.id.button5, R.id.button_ok);
		assertEquals(MainTabActivity.class.getName(), shadowOf(birth).getNextStartedActivity().getComponent().getClassName());
		// Dee joins as a new row with gender 1, from the man button. Ann's and Bob's rows are
		// unchanged, and Dee becomes the current user.
		assertEquals("[Ann 2 55.0 160.0 1995, Bob 1 90.0 170.0 1970, Dee 1 72.0 180.0 1985]", users().toString());
		assertEquals("Dee", Utils.getUserName(app));
	}

	private static String names(ListView rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add(((Userinfo) rows.getAdapter().getItem(i)).name);
		return names.toString();
	}

	/** A finger drawn `dx` sideways over a row (0: a plain tap), then the click the list reports for it. */
	private static void swipe(ListView rows, int position, int dx) {
		View.OnTouchListener touch = shadowOf(rows).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// Every event goes straight to the listener Robolectric recorded on the ListView, at y 30
		// with one timestamp, moving from x 200 to 200 − dx; a dx of 0 means down and up at one
		// point.
		touch.onTouch(rows, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 30, 0));
		touch.onTouch(rows, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - dx, 30, 0));
		touch.onTouch(rows, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 - dx, 30, 0));
		tap(rows, position);
	}
}
