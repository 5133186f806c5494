package com.torridor.smartdiet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torridor.smartdiet.dao.iLucirDao;

/**
 * setter/getter 들어갈 자리
 * 
 *
 */

public class PreferenceUtil implements PreferrenceKey {

    /** 사용자정보 - 최근 측정값(체지방측정, 체중측정, 신장측정) */
    public static final String KEY_LAST_PER_FAT = "__key_last_per_fat__";
    /**
     * KEY_LAST_* entries are separate from WEIGHT_KEY, HEIGHT_KEY and BODY_FAT_KEY. Setting one
     * never updates the other.
     */
    public static final String KEY_LAST_WEIGHT = "__key_last_weight__";
    public static final String KEY_LAST_HEIGHT = "__key_last_height__";

    /** 사용자정보 정렬기준 */
    public static final String KEY_USER_INFO_SORT_ITEM = "__key_user_info_sort_item__";
    public static final String KEY_USER_INFO_SORT_ORDER = "__key_user_info_sort_order__";

    /** 디바이스 블루투스 주소값 */
    public static final String KEY_BLUETOOTH = "__key_bluetooth__";

    /**
     * Caches a derived weight the first time it is read with a height stored. Once any value other
     * than -1 is stored, later changes to height or gender do not recompute it; before a height is
     * stored, -1 is returned and nothing is stored.
     */
    public static float getAvrWeight(Context context){
        // -1 means nothing is stored. AVR_WEIGHT_KEY and TARGET_WEIGHT_KEY are the same stored
        // name, so a target weight saved there is returned here instead.
        float avrWeight = getPrefs(context).getFloat(AVR_WEIGHT_KEY, -1);
        if(avrWeight == -1 && getHeight(context) > 0){
            int gender = getGender(context);
            float height = getHeight(context);
            // Height is kept in centimetres and turned into metres here, e.g. 170 becomes 1.7.
            height *= 0.01f;
            float proportion = 0;
            // Gender 1 uses factor 22. Any other value, including the unset -1, uses 20.
            if(gender == BodyConstants.MALE){
                proportion = 22;
            }else{
                proportion = 20;
            }

            // Example: 1.7 m with gender 1 gives 1.7 * 1.7 * 22 = 63.58.
            avrWeight = height * height * proportion;

            // This writes under the shared "TARGET_WEIGHT" name, so the value also becomes the
            // stored target weight.
            getEditor(context).putFloat(AVR_WEIGHT_KEY, avrWeight).commit();
        }
        return avrWeight;
    }


    /**
     * 성별
     * 
     * @param context
     * @param gender
     */
    public static void setGender(Context context, int gender) {
        // Every setter commits synchronously through its own editor, so the value is written when
        // the call returns. The boolean result of commit is ignored.
        getEditor(context).putInt(GENDER_KEY, gender).commit();
    }

    /**
     * 성별
     * 
     * @param context
     * @return 성별
     */
    public static int getGender(Context context) {
        // Returns -1 until a gender is stored.
        return getPrefs(context).getInt(GENDER_KEY, -1);
    }

    /**
     * 키
     * 
     * @param context
     * @param height
     */
    public static void setHeight(Context context, float height) {
        getEditor(context).putFloat(HEIGHT_KEY, height).commit();
    }

    /**
     * 키
     * 
     * @param context
     * @return 키
     */
    public static float getHeight(Context context) {
        // Returns -1 until a height is stored. getAvrWeight squares it once it is above 0.
        return getPrefs(context).getFloat(HEIGHT_KEY, -1);
    }

    /**
     * 체지방
     * 
     * @param context
     * @param body_fat
     */
    public static void setBody_fat(Context context, float body_fat) {
        getEditor(context).putFloat(BODY_FAT_KEY, body_fat).commit();
    }

    /**
     * 체지방
     * 
     * @param context
     * @return body_fat
     */
    public static float getBody_fat(Context context) {
        return getPrefs(context).getFloat(BODY_FAT_KEY, -1);
    }

    /**
     * 체중
     * 
     * @param context
     * @param weight
     */
    public static void setWeight(Context context, float weight) {
        getEditor(context).putFloat(WEIGHT_KEY, weight).commit();
    }

    /**
     * 체중
     * 
     * @param context
     * @return
     */
    public static float getWeight(Context context) {
        return getPrefs(context).getFloat(WEIGHT_KEY, -1);
    }

    public static void setBodyType(Context context, int bodyType) {
        // The body type is stored under FEMALE_BODY_TYPE_KEY.
        getEditor(context).putInt(FEMALE_BODY_TYPE_KEY, bodyType).commit();
    }

    /**
     * 체형
     * 
     * @param context
     * @return 체형 id 나중에 이름으로 바꿔야할 수도 있음
     */
    public static int getBodyType(Context context) {
        // Defaults to 5, not -1, when nothing is stored.
        return getPrefs(context).getInt(FEMALE_BODY_TYPE_KEY, 5);
    }

    /**
     * 지방 score
     * 
     * @param context
     * @param value
     */
    public static void setFatsScore(Context context, long value) {
        getEditor(context).putLong(FATS_SCORE_KEY, value).commit();
    }

    /**
     * 지방 score
     * 
     * @param context
     * @return
     */
    public static long getFatsScore(Context context) {
        // Reads through getLongPreferences, so an unstored score is 0, not -1 like the float
        // getters above.
        return getLongPreferences(context, FATS_SCORE_KEY);
    }

    /**
     * 근육 score
     * 
     * @param context
     * @param value
     */
    public static void setMuscleScore(Context context, long value) {
        getEditor(context).putLong(MUSCLE_SCORE_KEY, value).commit();
    }

    /**
     * 근육 score
     * 
     * @param context
     * @return
     */
    public static long getMuscleScore(Context context) {
        return getLongPreferences(context, MUSCLE_SCORE_KEY);
    }

    /**
     * 본인이 로그인한 페이스북 아이디를 pref에 저장
     * 
     * @param context
     * @param registrationId
     */
    public static void saveMyFacebookId(Context context, String registrationId) {
        // Stored in the same preferences file as the other values, under PREFS_FACEBOOK_MY_ID.
        getEditor(context).putString(PREFS_FACEBOOK_MY_ID, registrationId).commit();
    }

    /**
     * bttery
     * 
     * @param context
     * @param battery
     */
    public static void saveBattery(Context context, float battery) {
        getEditor(context).putFloat(BATTERY_KEY, battery).commit();
    }

    /**
     * bttery
     * 
     * @param context
     * @return battery
     */
    public static float getBattery(Context context) {
        // An unstored battery value reads as 0.
        return getFloatPreferences(context, BATTERY_KEY);
    }

    /**
     * 문자열 키/값 쌍을 저장한다.
     * 
     * @param key
     * @param value
     */
    public static void setStringPreferences(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * 실수 키/값 쌍을 저장한다.
     * 
     * @param key
     * @param value
     */
    public static void setFloatPreferences(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();
    }

    /**
     * 정수 키/값 쌍을 저장한다.
     * 
     * @param key
     * @param value
     */
    public static void setIntPreferences(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    /**
     * 롱 키/값 쌍을 저장한다.
     * 
     * @param key
     * @param value
     */
    public static void setLongPreferences(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    /**
     * 문자열 키 값이 저장된 값을 응답한다.
     * 
     * @param key
     * @return
     */
    public static String getStringPreferences(Context context, String key) {
        // A missing key returns an empty string rather than null.
        return getPrefs(context).getString(key, "");
    }

    /**
     * 는 실수 키 값으로 저장된 값을 응답한다.
     * 
     * @param key
     * @return
     */
    public static float getFloatPreferences(Context context, String key) {
        // The float, int and long reads default to 0 for a missing key. Reading a key that was
        // stored with another type throws ClassCastException.
        return getPrefs(context).getFloat(key, 0);
    }

    /**
     * 정수 키 값으로 저장된 값을 응답한다.
     * 
     * @param key
     * @return
     */
    public static int getIntPreferences(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * 롱 키 값으로 저장된 값을 응답한다.
     * 
     * @param key
     * @return
     */
    public static long getLongPreferences(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * 주어진 키 값으로 저장된 값이 있는지 응답한다.
     * 
     * @param key
     * @return
     */
    public static boolean containsAppPreferences(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    /**
     * 주어진 키 값으로 저장된 값을 제거한다.
     * 
     * @param key
     */
    public static void deleteAppPreferences(Context context, String key) {
        getEditor(context).remove(key).commit();
    }

    /**
     * 프리퍼런스 수정자를 응답한다.
     * 
     * @return
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        // Each call creates a fresh editor, so edits from separate calls are never batched
        // together.
        return getPrefs(context).edit();
    }

    /**
     * 기본 프리퍼런스 객체를 응답한다.
     * 
     * @return
     */
    private static SharedPreferences getPrefs(Context context) {
        // All values here share one private file named by SHARED_PREFERENCES_NAME.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
    // ==============================================================
    // 추가
    // ==============================================================
    
    /**
     * 체지방 측정값
     * @param context 컨텍스트
     * @param lastPerFat
     */
    public static void setLastPerFat(Context context, float lastPerFat) {
        // The preference is committed before the dao update, so it keeps the new value even if
        // that update throws.
        getEditor(context).putFloat(KEY_LAST_PER_FAT, lastPerFat).commit();
        
        // A new dao is built on every call and given the user id from Utils.getUserId before the
        // update.
        iLucirDao dao = new iLucirDao(context);
        dao.setUserId(Utils.getUserId(context));
        dao.updateUserLastPerFat(lastPerFat);
    }
    
    /**
     * 체중 측정값
     * @param context 컨텍스트
     * @param lastWeight
     */
    public static void setLastWeight(Context context, float lastWeight) {
        getEditor(context).putFloat(KEY_LAST_WEIGHT, lastWeight).commit();

        iLucirDao dao = new iLucirDao(context);
        dao.setUserId(Utils.getUserId(context));
        dao.updateUserLastWeight(lastWeight);
    }
    
    /**
     * 신장 측정값
     * @param context 컨텍스트
     * @param lastHeight
     */
    public static void setLastHeight(Context context, float lastHeight) {
        getEditor(context).putFloat(KEY_LAST_HEIGHT, lastHeight).commit();

        iLucirDao dao = new iLucirDao(context);
        dao.setUserId(Utils.getUserId(context));
        dao.updateUserLastHeight(lastHeight);
    }    
    
    /**
     * 사용자 정보 정렬기준항목 
     * @param context 컨텍스트
     * @param itemNo 항목번호
     */
    public static void setUserInfoSortItem(Context context, int itemNo) {
        getEditor(context).putInt(KEY_USER_INFO_SORT_ITEM, itemNo).commit();
    }
    
    /**
     * 사용자 정보 정렬기준순서
     * @param context 컨텍스트
     * @param orderNo 순서번호
     */
    public static void setUserInfoSortOrder(Context context, int orderNo) {
        getEditor(context).putInt(KEY_USER_INFO_SORT_ORDER, orderNo).commit();
    }

    /**
     * 체지방 측정값
     * @param context 컨텍스트
     */
    public static float getLastPerFat(Context context) {
        // Reads 0 when nothing is stored, unlike getWeight and getHeight, which return -1.
        return getFloatPreferences(context, KEY_LAST_PER_FAT);
    }
    
    /**
     * 체중 측정값
     * @param context 컨텍스트
     */
    public static float getLastWeight(Context context) {
    	return getFloatPreferences(context, KEY_LAST_WEIGHT);
    }
    
    /**
     * 신장 측정값
     * @param context 컨텍스트 
     */
    public static float getLastHeight(Context context) {
    	return getFloatPreferences(context, KEY_LAST_HEIGHT);
    }
    
    /**
     * 사용자 정보 정렬기준항목
     * @param context 컨텍스트 
     */
    public static int getUserInfoSortItem(Context context) {
    	// Both sort values read as 0 until they are set.
    	return getIntPreferences(context, KEY_USER_INFO_SORT_ITEM);
    }
    
    /**
     * 사용자 정보 정렬기준순서
     * @param context 컨텍스트 
     */
    public static int getUserInfoSortOrder(Context context) {
    	return getIntPreferences(context, KEY_USER_INFO_SORT_ORDER);
    }

    /**
     * 디바이스 블루투스 주소값
     * @param context 컨텍스트
     * @param bluetooth
     */
	public static void setBluetooth(Context context, String bluetooth) {
		// The key holds the device Bluetooth address string.
		getEditor(context).putString(KEY_BLUETOOTH, bluetooth).commit();
	}
	
    /**
     * 디바이스 블루투스 주소값
     * @param context 컨텍스트
     */
	public static String getBluetooth(Context context) {
		return getStringPreferences(context, KEY_BLUETOOTH);
	}
    
}
