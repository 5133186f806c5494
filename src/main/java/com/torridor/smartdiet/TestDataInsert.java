/*
 * Seeds local storage, the first time it runs, with two years of synthetic daily body measurements
 * and a matching profile. A preference flag guards the whole method. When the flag is absent, one
 * iLucirData is built per calendar day from a cosine wave, and all records go to iLucirDao in a
 * single insertData call. Then the flag, the last day's weight and body-fat values, height, gender
 * and a set of target values are written to preferences.
 */
package com.torridor.smartdiet;

import android.content.Context;
import android.util.Log;

import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.PreferrenceKey;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestDataInsert implements PreferrenceKey {
	/**
	 * Only the presence of this preference key is checked; the stored value marks that seeding is
	 * done.
	 */
	private static final String TEST_KEY = "TestDataSaved";
	private static AndroidLog log = AndroidLog.getLogger(TestDataInsert.class);
	
	public static void TestInsert(Context context)
	{
		Log.i("bilguun", "in com.torridor.ilucir/TestDataInsert.java/TestInsert()");
		if(!PreferenceUtil.containsAppPreferences(context, TEST_KEY))
		{
			iLucirDao dao = new iLucirDao(context);
			dao.setUserId(Utils.getUserId(context));
			
			Calendar cal = Calendar.getInstance();
			cal.set(2011, 1, 1, 12, 30);
			
			float height = 174.0f;
			float standardWeight = 22.0f;
			
			float _weight = 0;
			float _fats_per = 0;
			
			List<iLucirData> idata = new ArrayList<iLucirData>();
			
			int limit_day;
			// Height is scaled by 0.01 and squared, and the mean weight is the one whose BMI
			// equals standardWeight: 1.74 × 1.74 × 22 ≈ 66.6.
			float _height = height*0.01f;
			float av_weight = _height*_height*standardWeight;
			// cnt counts days and drives the wave. The first day uses cos(161 × 0.0175) ≈ -0.95,
			// which gives a weight of about 52.4 and about 8.6 percent fat.
			int cnt=160;
			for(int year=2011; year<2013; year++)
			{
			   	for(int month=0; month<12; month++)
				{
			   		// Calendar months are zero-based, so month+1 picks the day count. February
			   		// falls to default, which applies the leap rule: divisible by 4 but not by
			   		// 100, or divisible by 400.
			   		switch(month+1)
			   		{
			   			case 1:case 3:case 5:case 7:case 8:case 10:case 12:
			   				limit_day = 31;
			   				break;
			   			case 4:case 6:case 9:case 11:
			   				limit_day = 30;
			   				break;
			   			default :
			   				boolean yearTF = (year%4 == 0 && year%100 != 0 || year%400 == 0)? true : false;
			   				limit_day = (yearTF)? 29 : 28;
			   				break;
			   		}
			   		
			   		log.e("limit_day : "+limit_day);
				   	for(int day=1;day<=limit_day;day++)
				   	{
				   		cnt++;
						float wave = (float)Math.cos(cnt * 0.0175f);
						cal.set(year, month, day, 13, 0);
						Date date = cal.getTime();
						
						if(month>=10 && month<=11) log.i(Data.DATE_FORMAT.format(date));
						
						iLucirData data = new iLucirData();
						
						// Weight swings ±15 around the mean and fat percentage swings ±12 around
						// 20, in the same phase, so light days also have low fat.
						float weight = av_weight+wave * 15;
						_weight = weight;
						data.setWeights(new Data("Weights", _weight, date));
						
						float fats_per = 20.0f+wave*12;
						_fats_per = fats_per;
						data.setPer_fats(new Data("PercentBodyFats", _fats_per, date));
					
						// Fat mass, lean mass and BMI all come from the same day's weight, which
						// keeps each record consistent. BMR works out to 844.8 plus 9.6 per unit
						// of weight.
						float fats = _weight*_fats_per*0.01f;
						data.setFats(new Data("Fats", fats, date));
	
						float muscles = _weight-fats;
						data.setMuscles(new Data("BodyMuscles", muscles, date));
						
						float bmi = _weight/(_height*_height);
						data.setBmi(new Data("BMI", bmi, date));
						
						float bmr = 665.0f+9.6f*_weight+311.4f-131.59999f;
						data.setBmr(new Data("BMR", bmr, date));
						
						idata.add(data);
				   	}
				}
			}
			// The insert runs before the flag is written, so if it throws, the flag stays unset
			// and seeding is tried again on the next call.
			dao.insertData(idata);
			
			PreferenceUtil.setIntPreferences(context, TEST_KEY, 1);
			// _weight and _fats_per still hold the last generated day, so the stored profile
			// matches the newest record.
			PreferenceUtil.setBody_fat(context, _fats_per);
			PreferenceUtil.setHeight(context, height);
			PreferenceUtil.setWeight(context, _weight);
			PreferenceUtil.setGender(context, BodyConstants.MALE);
			PreferenceUtil.setFloatPreferences(context, "TARGET_BODY_FAT", 10.0f);
			PreferenceUtil.setFloatPreferences(context, "TARGET_HIP", 76.0f);
			PreferenceUtil.setFloatPreferences(context, "TARGET_MUSCLE", 55.0f);
			PreferenceUtil.setFloatPreferences(context, "TARGET_WAIST", 72.0f);
			PreferenceUtil.setFloatPreferences(context, "TARGET_WEIGHT", 65.0f);
		}
	}
}
