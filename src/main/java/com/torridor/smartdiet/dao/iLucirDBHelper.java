/*
 * Creates and upgrades the SQLite schema through SQLiteOpenHelper. onCreate builds ten tables by
 * joining column names with space-padded type strings, and onUpgrade drops all of them and calls
 * onCreate again. The wide table iLucirData has a value, data, date and time column for each of
 * eight body metrics. Eight narrow tables each hold one metric tagged with User_id, and Users
 * holds profile and target values. No rows are inserted here.
 */
package com.torridor.smartdiet.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class iLucirDBHelper extends SQLiteOpenHelper {

	/**
	 * Each type string has a space on both sides so it can sit directly between a column name and
	 * its comma: "BMI" + "_data" + NUMERIC + ", " gives "BMI_data NUMERIC , ".
	 */
	private static final String TEXT							= " TEXT ";
	private static final String INTEGER							= " INTEGER ";
	private static final String NUMERIC							= " NUMERIC ";
	private static final String BLOB							= " BLOB ";
	/**
	 * Used for each table's own id column; AUTOINCREMENT stops SQLite from reusing ids of deleted
	 * rows.
	 */
	private static final String PK_AUTOINCREMENT				= " INTEGER PRIMARY KEY AUTOINCREMENT ";
	private static final String CREATE			 				= " CREATE TABLE ";
	
	/**
	 * Name, factory and version go to SQLiteOpenHelper; raising the version is what makes it call
	 * onUpgrade on an existing database.
	 */
	public iLucirDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

	/**
	 * SQLiteOpenHelper calls this only when the database has no schema yet, inside a transaction.
	 * One builder is reused for all ten statements and emptied after each execSQL.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder create_sql = new StringBuilder();
		
		// For each of eight metrics the wide table has a bare column such as BMI, plus _data,
		// _date and _time columns. A last column is named just _date.
		create_sql.append(CREATE).append("iLucirData").append(" (");
		
		create_sql.append("_id").append(PK_AUTOINCREMENT).append(", ");
		
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("BMI").append(NUMERIC).append(", ");
		create_sql.append("BMI").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BMI").append("_date").append(TEXT).append(", ");
		create_sql.append("BMI").append("_time").append(TEXT).append(", ");
		create_sql.append("BMR").append(NUMERIC).append(", ");
		create_sql.append("BMR").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BMR").append("_date").append(TEXT).append(", ");
		create_sql.append("BMR").append("_time").append(TEXT).append(", ");
		create_sql.append("BodyMuscles").append(NUMERIC).append(", ");
		create_sql.append("BodyMuscles").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BodyMuscles").append("_date").append(TEXT).append(", ");
		create_sql.append("BodyMuscles").append("_time").append(TEXT).append(", ");
		create_sql.append("Fats").append(NUMERIC).append(", ");
		create_sql.append("Fats").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Fats").append("_date").append(TEXT).append(", ");
		create_sql.append("Fats").append("_time").append(TEXT).append(", ");
		create_sql.append("Hips").append(NUMERIC).append(", ");
		create_sql.append("Hips").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Hips").append("_date").append(TEXT).append(", ");
		create_sql.append("Hips").append("_time").append(TEXT).append(", ");
		create_sql.append("PercentBodyFats").append(NUMERIC).append(", ");
		create_sql.append("PercentBodyFats").append("_data").append(NUMERIC).append(", ");
		create_sql.append("PercentBodyFats").append("_date").append(TEXT).append(", ");
		create_sql.append("PercentBodyFats").append("_time").append(TEXT).append(", ");
		create_sql.append("Waists").append(NUMERIC).append(", ");
		create_sql.append("Waists").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Waists").append("_date").append(TEXT).append(", ");
		create_sql.append("Waists").append("_time").append(TEXT).append(", ");
		create_sql.append("Weights").append(NUMERIC).append(", ");
		create_sql.append("Weights").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Weights").append("_date").append(TEXT).append(", ");
		create_sql.append("Weights").append("_time").append(TEXT).append(", ");
		// The last column closes the list with ");" instead of a comma; every earlier column needs
		// its ", " or the statement is invalid SQL.
		create_sql.append("_date").append(TEXT).append(");");
		
		// There is no IF NOT EXISTS, so this fails if the table already exists; that is why
		// onUpgrade drops every table before calling onCreate.
		db.execSQL(create_sql.toString());
		
		// Logs the full statement at error level under the tag DB.
		Log.e("DB", create_sql.toString());
		
		// Empties the builder; without it the next CREATE would be appended to the previous
		// statement.
		create_sql.delete(0, create_sql.length());
		
		// All eight per-metric tables share one shape: <Name>_id primary key, User_id,
		// <Name>_data, <Name>_date and <Name>_time. User_id is a plain INTEGER with no foreign
		// key, so the schema itself does not link rows to Users.
		create_sql.append(CREATE).append("BMI").append(" (");
		create_sql.append("BMI").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("BMI").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BMI").append("_date").append(TEXT).append(", ");
		create_sql.append("BMI").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("BMR").append(" (");
		create_sql.append("BMR").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("BMR").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BMR").append("_date").append(TEXT).append(", ");
		create_sql.append("BMR").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("BodyMuscles").append(" (");
		create_sql.append("BodyMuscles").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("BodyMuscles").append("_data").append(NUMERIC).append(", ");
		create_sql.append("BodyMuscles").append("_date").append(TEXT).append(", ");
		create_sql.append("BodyMuscles").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("Fats").append(" (");
		create_sql.append("Fats").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("Fats").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Fats").append("_date").append(TEXT).append(", ");
		create_sql.append("Fats").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("Hips").append(" (");
		create_sql.append("Hips").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("Hips").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Hips").append("_date").append(TEXT).append(", ");
		create_sql.append("Hips").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("PercentBodyFats").append(" (");
		create_sql.append("PercentBodyFats").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("PercentBodyFats").append("_data").append(NUMERIC).append(", ");
		create_sql.append("PercentBodyFats").append("_date").append(TEXT).append(", ");
		create_sql.append("PercentBodyFats").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("Waists").append(" (");
		create_sql.append("Waists").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("Waists").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Waists").append("_date").append(TEXT).append(", ");
		create_sql.append("Waists").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		create_sql.append(CREATE).append("Weights").append(" (");
		create_sql.append("Weights").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_id").append(INTEGER).append(", ");
		create_sql.append("Weights").append("_data").append(NUMERIC).append(", ");
		create_sql.append("Weights").append("_date").append(TEXT).append(", ");
		create_sql.append("Weights").append("_time").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
		
		create_sql.delete(0, create_sql.length());
		
		// Here User_id is the autoincrement key, while the other tables only declare a User_id
		// INTEGER column. Birthday and bodytype are INTEGER, body and target values NUMERIC, photo
		// a BLOB and name TEXT.
		create_sql.append(CREATE).append("Users").append(" (");
		create_sql.append("User").append("_id").append(PK_AUTOINCREMENT).append(", ");
		create_sql.append("User").append("_gender").append(INTEGER).append(", ");
		create_sql.append("User").append("_height").append(NUMERIC).append(", ");
		create_sql.append("User").append("_weight").append(NUMERIC).append(", ");
		create_sql.append("User").append("_birthday").append(INTEGER).append(", ");
		create_sql.append("User").append("_bodytype").append(INTEGER).append(", ");
		create_sql.append("User").append("_last_per_fat").append(NUMERIC).append(", ");
		create_sql.append("User").append("_last_height").append(NUMERIC).append(", ");
		create_sql.append("User").append("_last_weight").append(NUMERIC).append(", ");
		create_sql.append("User").append("_photo").append(BLOB).append(", ");
		create_sql.append("User").append("_target_weight").append(NUMERIC).append(", ");
        create_sql.append("User").append("_target_waist").append(NUMERIC).append(", ");
		create_sql.append("User").append("_target_hips").append(NUMERIC).append(", ");
		create_sql.append("User").append("_target_bodyfat").append(NUMERIC).append(", ");
		create_sql.append("User").append("_target_muscle").append(NUMERIC).append(", ");
		create_sql.append("User").append("_name").append(TEXT).append(");");
		
		db.execSQL(create_sql.toString());
	}

	/**
	 * Runs when the stored version is below the one given to the constructor. oldVersion and
	 * newVersion are not used, so every upgrade discards all stored rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps a drop from failing when the table is missing. The ten names match those
		// onCreate creates, so it can recreate them without a name clash.
		db.execSQL("DROP TABLE IF EXISTS iLucirData");
		db.execSQL("DROP TABLE IF EXISTS BMI");
		db.execSQL("DROP TABLE IF EXISTS BMR");
		db.execSQL("DROP TABLE IF EXISTS BodyMuscles");
		db.execSQL("DROP TABLE IF EXISTS Fats");
		db.execSQL("DROP TABLE IF EXISTS Hips");
		db.execSQL("DROP TABLE IF EXISTS PercentBodyFats");
		db.execSQL("DROP TABLE IF EXISTS Waists");
		db.execSQL("DROP TABLE IF EXISTS Weights");
		db.execSQL("DROP TABLE IF EXISTS Users");
		
		// Rebuilds the schema on the same handle within this upgrade call.
		onCreate(db);
	}

}
