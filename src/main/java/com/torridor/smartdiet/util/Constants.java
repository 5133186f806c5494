/*
 * Gathers app-wide keys, theme names, settings defaults and bounds, unit conversion factors, unit
 * labels and language names. By implementing BodyConstants and PreferrenceKey, it also exposes
 * their constants through this one class.
 */
package com.torridor.smartdiet.util;

public class Constants implements BodyConstants, PreferrenceKey{

	/**
	 * Key에 대한 정의 선언
	 */
	public static final String KEY_TAB= "TAB";
	public static final String KEY_DATA = "DATA";
	
	
	/**
	 * Result에 대한 정의
	 */
	public static final String RESULT_POSITION = "POSITION";
	public static final String RESULT_CATEGORY = "CATEGORY";
	
	
	public static final int DEFAULT_TOAST_DURATION = 4*1000;
	
	public static final String THEME_BLUE = "blue";
	public static final String THEME_DEFAULT = "default";
	/**
	 * Pop compares the stored theme against THEME_PINK and THEME_BLUE and treats any other value
	 * as the default.
	 */
	public static final String THEME_PINK = "pink";
	
	/**
	 * Date format
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
	
	/**
	 * SETTINGS
	 */
	// 키에 대한 기본값
	public static float SETTING_DEFAULT_HEIGHT_VALUE = 170f;
	
	// 출생 연도에 대한 기본값
	public static int SETTING_DEFAULT_YEAR = 1990;
		
	// 체중에 대한 기본값
	public static float SETTING_DEFAULT_VALUE = 75.0f;
	
	// 체지방에 대한 기본값
	public static float SETTING_DEFAULT_PER_VALUE = 8.0f;
	
	// 키에 대한 최소/최대값
	public static float SETTING_DEFAULT_HEIGHT_COMPARE_MIN_VALUE = 110f;
	/**
	 * Like the other SETTING values, these fields are not final, so reads are not inlined and an
	 * assignment changes them for all later readers. The defaults above fall inside their bounds,
	 * e.g. 170 cm lies between 110 and 200, and 75 kg between 30 and 149.
	 */
	public static float SETTING_DEFAULT_HEIGHT_COMPARE_MAX_VALUE = 200f;
	
	// Kg에 대한 최소/최대값
	public static float SETTING_DEFAULT_KG_COMPARE_MIN_VALUE = 30.0f;
	public static float SETTING_DEFAULT_KG_COMPARE_MAX_VALUE = 149.0f;
	
	// Cm에 대한 최소/최대값
	public static float SETTING_DEFAULT_CM_COMPARE_MIN_VALUE = 50.0f;
	public static float SETTING_DEFAULT_CM_COMPARE_MAX_VALUE = 120.0f;
	
	// Cm(length)에 대한 최소/최대값
	public static float SETTING_DEFAULT_CM_LENGTH_COMPARE_MIN_VALUE = 50.0f;
	public static float SETTING_DEFAULT_CM_LENGTH_COMPARE_MAX_VALUE = 120.0f;
	
	// 체지방에 대한 최소/최대값
	public static float SETTING_DEFAULT_PER_COMPARE_MIN_VALUE = 4.0f;
	public static float SETTING_DEFAULT_PER_COMPARE_MAX_VALUE = (float)100;
	
	// Unit Convert
	public static float SETTING_KG_TO_LBS = 2.204623f;
	/**
	 * Each factor multiplies a value in the first unit. For example, the 75 kg default times
	 * 2.204623 is about 165.35 lb, and 170 cm times 0.393701 is about 66.93 in.
	 */
	public static float SETTING_KG_TO_STONE = 0.157473f;
	public static float SETTING_CM_TO_INCH = 0.393701f;
	public static float SETTING_CM_TO_FT = 0.032808f;
	
	/**
	 * Each reverse factor is the reciprocal of its forward one to within rounding. For example,
	 * 2.204623 * 0.4535924 and 0.032808 * 30.48 both come to about 1.
	 */
	public static float SETTING_LBS_TO_KG = 0.4535924f;
	public static float SETTING_STONE_TO_KG = 6.350293f;
	public static float SETTING_INCH_TO_CM = 2.54f;
	public static float SETTING_FT_TO_CM = 30.48f;
	public static final int DIET_DB_VERSION = 4;
	public static final String DIET_DB_NAME = "diet.db";
	
	/**
	 * Units
	 */
	// 무게
	public static final String measure_kg = "kg";
	public static final String measure_lbs = "lb";
	public static final String measure_stone = "st";
	
	// 길이
	public static final String measure_cm = "cm";
	public static final String measure_in = "in";
	public static final String measure_ft = "ft";
	
	
	// 체지방
	public static final String measure_per = "%";
	
	// 칼로리
	public static final String measure_kcal = "kcal";
	
	/**
	 * Language 종류
	 */
	
	public static final String lang_ko = "한국어";
	
	/**
	 * Each language is named in its own script rather than by a code.
	 */
	public static final String lang_en = "English";
	
	public static final String lang_de = "Deutsch";
	
	public static final String lang_ja = "日本語";
	
	public static final String lang_zh = "简体中文";
}
