package com.torridor.smartdiet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.PasswordActivity;
import com.torridor.smartdiet.dao.iLucirDao;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared helpers: the app lock, the current user's profile, display settings and unit
 * conversions. Every value lives in the preferences file "iLucir" under the names that
 * PreferenceUtil and the screens read (PreferrenceKey), so a value written here is read back
 * there. A profile setter also updates the current user's row in the DB.
 */
public class Utils {

	public interface PasswordListener {
		void onPasswordSuccess();

		void onPasswordCanceled();
	}

	private static final String LOCK_KEY = "isSetPassword";
	private static final String PASSWORD_KEY = "iLucirPassword";
	private static final String THEME_KEY = "THEME";
	private static final String LANG_KEY = "LANG";
	private static final String UNIT_HEIGHT_KEY = "UNIT_HEIGHT";
	private static final String UNIT_WEIGHT_KEY = "UNIT_WEIGHT";
	private static final String UNIT_CIRCUM_KEY = "UNIT_CIRCUM";

	/** Application context for the members called without one (set by iLucir). */
	private static Context appContext;
	private static PasswordListener passwordListener;
	/** A lock check is due at process start and again after the app was left. */
	private static boolean passwordRequired = true;

	public static void setContext(Context context) {
		appContext = context;
	}

	private static SharedPreferences getPrefs(Context context) {
		return (context != null ? context : appContext).getSharedPreferences(
				PreferrenceKey.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A dao for the current user, or null when no user exists yet.
	 */
	private static iLucirDao userDao(Context context) {
		int userId = getUserId(context);
		if (userId == -1) {
			return null;
		}
		iLucirDao dao = new iLucirDao(context);
		dao.setUserId(userId);
		return dao;
	}

	// ==============================================================
	// App lock
	// ==============================================================

	/**
	 * Keeps the listener. With the lock on and a check due, PasswordActivity is started and
	 * reports to the listener; otherwise the listener succeeds at once.
	 */
	public static void chkPassword(Activity activity, PasswordListener listener) {
		passwordListener = listener;
		if (getPrefs(activity).getBoolean(LOCK_KEY, false) && passwordRequired) {
			activity.startActivity(new Intent(activity, PasswordActivity.class));
		} else {
			listener.onPasswordSuccess();
		}
	}

	public static PasswordListener getPasswordListener() {
		return passwordListener;
	}

	public static void removePasswordListener() {
		passwordListener = null;
	}

	public static void passwordCheckRequire(Context context) {
		passwordRequired = true;
	}

	public static void passwordChecked(Context context) {
		passwordRequired = false;
	}

	public static boolean chkAppPassword(Context context, String password) {
		return getPrefs(context).getString(PASSWORD_KEY, "").equals(password);
	}

	/** True until a user has been created. */
	public static boolean isFirstStartApp(Context context) {
		return getUserId(context) == -1;
	}

	public static void moveActivity(Activity activity, Class<?> cls, boolean isUserAdding) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("isUserAdding", isUserAdding);
		activity.startActivity(intent);
	}

	public static void PopShow(View anchor, String msg) {
		new Pop(anchor, msg).show();
	}

	// ==============================================================
	// Profile of the current user
	// ==============================================================

	public static int getUserId(Context context) {
		return getPrefs(context).getInt(PreferrenceKey.USER_ID_KEY, -1);
	}

	public static void setUserId(Context context, int userId) {
		PreferenceUtil.setIntPreferences(context, PreferrenceKey.USER_ID_KEY, userId);
	}

	public static String getUserName(Context context) {
		return PreferenceUtil.getStringPreferences(context, PreferrenceKey.USER_NAME_KEY);
	}

	public static void setUserName(Context context, String name) {
		PreferenceUtil.setStringPreferences(context, PreferrenceKey.USER_NAME_KEY, name);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserName(name);
	}

	public static int getGender(Context context) {
		return PreferenceUtil.getGender(context);
	}

	public static void setGender(Context context, int gender) {
		PreferenceUtil.setGender(context, gender);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserGender(gender);
	}

	/** kg */
	public static float getWeight(Context context) {
		return PreferenceUtil.getWeight(context);
	}

	public static void setWeight(Context context, float weight) {
		PreferenceUtil.setWeight(context, weight);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserWeight(weight);
	}

	/** cm */
	public static float getHeight(Context context) {
		return PreferenceUtil.getHeight(context);
	}

	public static void setHeight(Context context, float height) {
		PreferenceUtil.setHeight(context, height);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserHeight(height);
	}

	/** Birth year. */
	public static int getBirth(Context context) {
		return PreferenceUtil.getIntPreferences(context, PreferrenceKey.BIRTH_KEY);
	}

	public static void setBirth(Context context, int year) {
		PreferenceUtil.setIntPreferences(context, PreferrenceKey.BIRTH_KEY, year);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserBirthday(year);
	}

	/** BodyConstants.APPLE or PEAR; sign-up stores 0 (not chosen). */
	public static int getBodyType(Context context) {
		return PreferenceUtil.getBodyType(context);
	}

	public static void setBodyType(Context context, int bodyType) {
		PreferenceUtil.setBodyType(context, bodyType);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateUserBodyType(bodyType);
	}

	/** kg; 0 when no target is set. */
	public static float getTargetWeight(Context context) {
		return PreferenceUtil.getFloatPreferences(context, PreferrenceKey.TARGET_WEIGHT_KEY);
	}

	public static void setTargetWeight(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.TARGET_WEIGHT_KEY, value);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateTargetWeight(value);
	}

	public static void setTargetWaist(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.TARGET_WAIST_KEY, value);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateTargetWaist(value);
	}

	public static void setTargetHips(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.TARGET_HIP_KEY, value);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateTargetHips(value);
	}

	public static void setTargetBodyFat(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.TARGET_BODY_FAT_KEY, value);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateTargetBodyFat(value);
	}

	public static void setTargetMuscle(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.TARGET_MUSCLE_KEY, value);
		iLucirDao dao = userDao(context);
		if (dao != null) dao.updateTargetMuscle(value);
	}

	/** Body fat mass of the first measurement; 0 until one is stored. */
	public static float getMeasureFirstFats(Context context) {
		return PreferenceUtil.getFloatPreferences(context, PreferrenceKey.FIRST_DATA_FATS);
	}

	public static void setMeasureFirstFats(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.FIRST_DATA_FATS, value);
	}

	public static float getMeasureFirstMuscle(Context context) {
		return PreferenceUtil.getFloatPreferences(context, PreferrenceKey.FIRST_DATA_MUSCLE);
	}

	public static void setMeasureFirstMuscle(Context context, float value) {
		PreferenceUtil.setFloatPreferences(context, PreferrenceKey.FIRST_DATA_MUSCLE, value);
	}

	// ==============================================================
	// Display settings
	// ==============================================================

	/** "default", "pink" or "blue". */
	public static String getTheme(Context context) {
		return getPrefs(context).getString(THEME_KEY, Constants.THEME_DEFAULT);
	}

	public static void setTheme(Context context, String theme) {
		getPrefs(context).edit().putString(THEME_KEY, theme).commit();
	}

	/** "ko", "en", "ja" or "zh"; the device's language until one is chosen. */
	public static String getLang(Context context) {
		return getPrefs(context).getString(LANG_KEY, Locale.getDefault().getLanguage());
	}

	public static void setLang(Context context, String lang) {
		getPrefs(context).edit().putString(LANG_KEY, lang).commit();
	}

	/** "cm" or "ft"; "" until set. */
	public static String getUnitHeight(Context context) {
		return getPrefs(context).getString(UNIT_HEIGHT_KEY, "");
	}

	public static void setUnitHeight(Context context, String unit) {
		getPrefs(context).edit().putString(UNIT_HEIGHT_KEY, unit).commit();
	}

	/** "kg", "lb" or "st"; "" until set. */
	public static String getUnitWeight(Context context) {
		return getPrefs(context).getString(UNIT_WEIGHT_KEY, "");
	}

	public static void setUnitWeight(Context context, String unit) {
		getPrefs(context).edit().putString(UNIT_WEIGHT_KEY, unit).commit();
	}

	/** "cm" or "in"; "" until set. */
	public static String getUnitCircum(Context context) {
		return getPrefs(context).getString(UNIT_CIRCUM_KEY, "");
	}

	public static void setUnitCircum(Context context, String unit) {
		getPrefs(context).edit().putString(UNIT_CIRCUM_KEY, unit).commit();
	}

	/** A user text size for descriptions; 0 keeps the layout's size. */
	public static int getTextSize(Context context) {
		return 0;
	}

	public static int getDeviceSizeWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceSizeHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getCountryCode(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static int dpToPx(int dp) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return Math.round(dp * dm.density);
	}

	// ==============================================================
	// Units
	// ==============================================================

	public static float convertCMtoFT(float cm) {
		return cm * Constants.SETTING_CM_TO_FT;
	}

	public static float convertFTtoCM(float ft) {
		return ft * Constants.SETTING_FT_TO_CM;
	}

	public static float convertCMtoINCH(float cm) {
		return cm * Constants.SETTING_CM_TO_INCH;
	}

	public static float convertINCHtoCM(float inch) {
		return inch * Constants.SETTING_INCH_TO_CM;
	}

	public static float convertKGtoLBS(float kg) {
		return kg * Constants.SETTING_KG_TO_LBS;
	}

	public static float convertLBStoKG(float lbs) {
		return lbs * Constants.SETTING_LBS_TO_KG;
	}

	public static float convertKGtoSTONE(float kg) {
		return kg * Constants.SETTING_KG_TO_STONE;
	}

	public static float convertSTONEtoKG(float stone) {
		return stone * Constants.SETTING_STONE_TO_KG;
	}

	/** kg to "lb" or "st"; any other unit keeps kg. */
	public static float convertKGToTargetUnit(float kg, String unit) {
		if (Constants.measure_lbs.equals(unit)) {
			return convertKGtoLBS(kg);
		} else if (Constants.measure_stone.equals(unit)) {
			return convertKGtoSTONE(kg);
		}
		return kg;
	}

	/** The keypad's text as a number; 0 when it is not one. */
	public static float convertStringToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isWeightKind(String kind) {
		return "Weights".equals(kind) || "Fats".equals(kind) || "BodyMuscles".equals(kind);
	}

	private static boolean isCircumKind(String kind) {
		return "Waists".equals(kind) || "Hips".equals(kind);
	}

	public static String getUnitStrings(String kind) {
		return getUnitStrings(appContext, kind);
	}

	/**
	 * The unit a record kind is shown in: the weight unit (kg unless lb or st is chosen) for
	 * Weights, Fats and BodyMuscles, "%" for PercentBodyFats, "kcal" for BMR, the circumference
	 * unit (cm unless in is chosen) for Waists and Hips, and "" for BMI.
	 */
	public static String getUnitStrings(Context context, String kind) {
		if (isWeightKind(kind)) {
			String unit = getUnitWeight(context);
			if (Constants.measure_lbs.equals(unit) || Constants.measure_stone.equals(unit)) {
				return unit;
			}
			return Constants.measure_kg;
		} else if ("PercentBodyFats".equals(kind)) {
			return Constants.measure_per;
		} else if ("BMR".equals(kind)) {
			return Constants.measure_kcal;
		} else if (isCircumKind(kind)) {
			return Constants.measure_in.equals(getUnitCircum(context)) ? Constants.measure_in : Constants.measure_cm;
		}
		return "";
	}

	/** A stored value (kg, cm) of this kind, shown in unit. */
	public static float transferTo(String kind, String unit, float value) {
		if (isWeightKind(kind)) {
			return convertKGToTargetUnit(value, unit);
		} else if (isCircumKind(kind) && Constants.measure_in.equals(unit)) {
			return convertCMtoINCH(value);
		}
		return value;
	}

	/** A value of this kind shown in unit, back to its stored form (kg, cm). */
	public static float transferFrom(Context context, String kind, String unit, float value) {
		if (isWeightKind(kind)) {
			if (Constants.measure_lbs.equals(unit)) {
				return convertLBStoKG(value);
			} else if (Constants.measure_stone.equals(unit)) {
				return convertSTONEtoKG(value);
			}
		} else if (isCircumKind(kind) && Constants.measure_in.equals(unit)) {
			return convertINCHtoCM(value);
		}
		return value;
	}

	/** Standard weight in kg for a height in metres: BMI 20 for women, 22 otherwise. */
	public static float standardWeight(int gender, float heightM) {
		float proportion = (gender == BodyConstants.FEMALE) ? 20.0f : 22.0f;
		return heightM * heightM * proportion;
	}

	/** Age counted as the screens count it: the birth year is age 1. */
	public static int myAgeResult(int birthYear) {
		return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
	}

	// ==============================================================
	// Evaluation text
	// ==============================================================

	/**
	 * The body class of a TP_ code: R.array.evalution_result holds one text per code number
	 * 01..18 (the same class for M, FA and FP). "" for -1 or any other code.
	 */
	public static String getBodyResult(Context context, int code) {
		int number = code % 100;
		if (code < 101 || code > 318 || number < 1 || number > 18) {
			return "";
		}
		return context.getResources().getStringArray(R.array.evalution_result)[number - 1];
	}

	/**
	 * prefix followed by the body shape of a TP_ code: R.array.evalution_status holds one text per
	 * group, man (1xx), woman apple (2xx), woman pear (3xx). prefix alone for -1 or any other code.
	 */
	public static String getBodyStats(Context context, int code, String prefix) {
		int number = code % 100;
		if (code < 101 || code > 318 || number < 1 || number > 18) {
			return prefix;
		}
		return prefix + context.getResources().getStringArray(R.array.evalution_status)[code / 100 - 1];
	}

	// ==============================================================
	// Pictures
	// ==============================================================

	/** The centred square of a photo. */
	public static Bitmap cropBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
	}

	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap byteArrayToBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
