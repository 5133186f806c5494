/*
 * Key and file names for the app's SharedPreferences, stored in the "iLucir" file that
 * PreferenceUtil opens. PreferenceUtil implements this interface so it can use the constants
 * without qualification. The trailing comments give the type each value is stored as, and a reader
 * must use the matching typed getter.
 */
package com.torridor.smartdiet.util;

public interface PreferrenceKey {



    /**
     * Holds the same string as TARGET_WEIGHT_KEY, so both constants read and write one stored
     * entry. PreferenceUtil.getAvrWeight caches its derived weight here and stops recomputing it
     * once the value is not -1.
     */
    public static final String AVR_WEIGHT_KEY  = "TARGET_WEIGHT";
    public static final String BATTERY_KEY = "BATTERY";

    /** SharedPreferences name */
    public static final String SHARED_PREFERENCES_NAME = "iLucir";

    /********************** Preferences Key String, Device ***************************/
    public static final String GENDER_KEY = "GENGER";   // int
    public static final String HEIGHT_KEY = "HEIGHT";   // float
    public static final String WEIGHT_KEY = "WEIGHT";   // float

    public static final String BODY_FAT_KEY = "BODY_FAT"; // float
    public static final String TARGET_WEIGHT_KEY = "TARGET_WEIGHT"; // float
    public static final String TARGET_BODY_FAT_KEY = "TARGET_BODY_FAT";// float
    public static final String TARGET_MUSCLE_KEY = "TARGET_MUSCLE";// float
    public static final String TARGET_WAIST_KEY = "TARGET_WAIST"; // float
    public static final String TARGET_HIP_KEY = "TARGET_HIP";//float

    /**
     * PreferenceUtil stores every body type under this key whatever the gender, and reads 5 when
     * nothing is stored.
     */
    public static final String FEMALE_BODY_TYPE_KEY = "FEMALE_BODY_TYPE";//int

    public static final String FATS_SCORE_KEY = "FATS_SCORE";
    public static final String MUSCLE_SCORE_KEY = "MUSCLE_SCORE";

    public static final String FIRST_DATA_FATS = "first_data_fats";
    public static final String FIRST_DATA_MUSCLE = "first_data_muscle";

    public static final String GREE_DATA_FATS = "gree_data_fats";
    public static final String GREE_DATA_MUSCLE = "gree_data_muscle";

    public static final String USER_NAME_KEY = "USER_NAME";
    public static final String BIRTH_KEY = "BIRTH";
    public static final String USER_ID_KEY = "USER_ID";

    /**
     * Names a separate preferences file; PreferenceUtil opens only SHARED_PREFERENCES_NAME.
     */
    public static final String SHARED_PREFERENCE_FACEBOOK = "facebookinfo";
    public static final String PREFS_FACEBOOK_MY_ID = "my_facebook_id";
    public static final String PREFS_FACEBOOK_ID = "facebook_id";
    public static final String PREFS_FACEBOOK_NAME = "facebook_name";
    public static final String PREFS_FACEBOOK_PHOTO = "facebook_photo";


    public static final String PREFS_AUTH_TOKEN = "auth_token";
    public static final String PREFS_FACEBOOK_AUTH_TOKEN = "facebook_auth_token";
    public static final String PREFS_FACEBOOK_EXPIRATION_DATE = "facebook_expiration_date";
    public static final String PREFS_FACEBOOK_EMAIL = "facebook_email";

    public static final String DOCS_ID_KEY = "g_username";
}
