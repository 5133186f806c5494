/*
 * Stores body measurements per user in SQLite. Each measurement kind has its own table named by
 * Data.getName(), and a per-day table "iLucirData" keeps one row per user and date holding the
 * linked row id plus a copy of each measurement's value, date and time. Writes insert the
 * measurement row first, then find or create that date's iLucirData row and copy the values into
 * it; reads query the measurement tables by user and date. A Users table holds profile and target
 * fields, written one column at a time. Most methods assert that setUserId was given something
 * other than -1, and each database call opens and closes its own connection.
 */
package com.torridor.smartdiet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.Userinfo;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.Date;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class iLucirDao {

	private AndroidLog log = AndroidLog.getLogger(this.getClass());

	/**
	 * Suffixes joined to a measurement table name to form its column names: for a table X the
	 * columns are X_id, X_date, X_time and X_data, and the same names are reused as columns of
	 * iLucirData.
	 */
	private static final String ID = "_id";
	private static final String DATE = "_date";
	private static final String TIME = "_time";
	private static final String DATA = "_data";
	private Context context;
	/**
	 * -1 means no user is selected yet; the assertions in most methods reject that value, so
	 * setUserId must be called before them.
	 */
	private int user_id;
	
	public iLucirDao(Context context) {
		this.context = context;
		this.user_id = -1;
	}

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * A new helper is built on every call, so each method works on its own connection and must
	 * close the one it gets back.
	 */
	private SQLiteDatabase getReadableDatabase() {
		iLucirDBHelper helper = new iLucirDBHelper(context, Constants.DIET_DB_NAME, null, Constants.DIET_DB_VERSION);
		return helper.getReadableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		iLucirDBHelper helper = new iLucirDBHelper(context, Constants.DIET_DB_NAME, null, Constants.DIET_DB_VERSION);
		return helper.getWritableDatabase();
	}

	/**
	 * Adds an iLucirData row holding only the user and date and returns its row id (the long from
	 * insert cut to int), or -1 when the insert fails or throws.
	 */
	private int createiLucirData(SQLiteDatabase db, String date) {
		Assert.assertTrue(user_id != -1);
		
		int rowid = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("User_id", user_id);
			values.put("_date", date);

			rowid = (int) db.insert("iLucirData", null, values);
		} catch (Exception e) {
			log.e("Create iLucirData Error...", e);
		}
		return rowid;
	}

	/**
	 * Returns the _id of the first iLucirData row matching this date and the current user, or -1
	 * when there is none or the query throws; the exception is swallowed silently. The date is
	 * compared as an exact string, so it must use the stored format.
	 */
	private int chkiLucirData(SQLiteDatabase db, String date) {
		Assert.assertTrue(user_id != -1);
		
		Cursor c = null;
		int result = -1;
		try {
			c = db.query("iLucirData", new String[] { "_id" }, "_date=? AND User_id=?", new String[] { date , String.valueOf(user_id)}, null, null,
					null);
			if (c.moveToFirst()) {
				result = c.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			if (null != c) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Writes one measurement into an existing iLucirData row: for a table X it sets columns X,
	 * X_data, X_date and X_time and also rewrites the row's _date with the measurement's date.
	 * Returns true only when a row matched both the id and the current user; exceptions are logged
	 * and give false.
	 */
	private boolean updateiLucirData(SQLiteDatabase db, int id, Data data) {
		Assert.assertTrue(user_id != -1);
		
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("_date", data.getDate());
			// the column named after the data table holds the id of the linked row
			values.put(data.getName(), data.getId());
			values.put(data.getName() + DATA, data.getOrgData());
			values.put(data.getName() + DATE, data.getDate());
			values.put(data.getName() + TIME, data.getTime());

			int updatedrow = db.update("iLucirData", values,
					"_id=? AND User_id=?", new String[] { String.valueOf(id) , String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		}
		return result;
	}

	/**
	 * Inserts one measurement, then links it to the day row. The three steps run without a
	 * transaction, so each commits on its own. The new row id is stored on data only when insert
	 * returned a positive id, and the same object is returned.
	 */
	private Data insertData(Data data) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("User_id", user_id);
			values.put(data.getName() + DATA, data.getOrgData());
			values.put(data.getName() + DATE, data.getDate());
			values.put(data.getName() + TIME, data.getTime());

			int rowid = (int) db.insert(data.getName(), null, values);
			if (rowid > 0) {
				data.setId(rowid);
			}
			// The day row is looked up after the measurement insert so that updateiLucirData can
			// copy the freshly assigned id into it.
			int id = chkiLucirData(db, data.getDate());
			if (id == -1) {
				id = createiLucirData(db, data.getDate());
			}
			updateiLucirData(db, id, data);
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return data;
	}

	/**
	 * Updates the measurement row found by its own X_id column and the current user. Only the
	 * measurement table is written; iLucirData is left as it is. Returns true when at least one
	 * row changed, false on no match or an exception.
	 */
	public boolean updateData(Data data) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		int updateRow = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(data.getName() + DATA, data.getOrgData());
			values.put(data.getName() + DATE, data.getDate());
			values.put(data.getName() + TIME, data.getTime());

			updateRow = db.update(data.getName(), values, data.getName()
					+ "_id=? AND User_id=?", new String[] { data.getIdStr() , String.valueOf(user_id)});
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return (updateRow > 0) ? true : false;
	}

	/**
	 * Stores every Data from idata.toList() under one day row inside a single transaction. An
	 * exception that escapes the loop skips setTransactionSuccessful, so endTransaction rolls back
	 * all writes. Failures caught inside the helpers, or an insert that returns -1, do not roll
	 * anything back.
	 */
	public iLucirData insertData(iLucirData idata) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();

			// The day row is resolved once, from idata's date, before the loop; each measurement
			// is then linked to that same row id.
			int id = chkiLucirData(db, idata.getDate());
			if (id == -1) {
				id = createiLucirData(db, idata.getDate());
			}
			for (Data data : idata.toList()) {
				ContentValues values = new ContentValues();
				values.put("User_id", user_id);
				values.put(data.getName() + DATA, data.getOrgData());
				values.put(data.getName() + DATE, data.getDate());
				values.put(data.getName() + TIME, data.getTime());

				int rowid = (int) db.insert(data.getName(), null, values);
				if (rowid > 0) {
					data.setId(rowid);
				}
				updateiLucirData(db, id, data);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e("Insert Data Error.....", e);
		} finally {
			db.endTransaction();
			db.close();
		}
		return idata;
	}

	/**
	 * Batch form of the method above: all elements are written in one transaction, each with its
	 * own day-row lookup by date. If an exception is caught, the whole batch is rolled back and
	 * null is returned instead of the list.
	 */
	public List<iLucirData> insertData(List<iLucirData> idata) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			// Two elements with the same date resolve to the same day row, because the row created
			// for the first one is visible to the lookup for the second inside the transaction.
			for (iLucirData d : idata) {
				int id = chkiLucirData(db, d.getDate());
				if (id == -1) {
					id = createiLucirData(db, d.getDate());
				}
				for (Data data : d.toList()) {
					ContentValues values = new ContentValues();
					values.put("User_id", user_id);					
					values.put(data.getName() + DATA, data.getOrgData());
					values.put(data.getName() + DATE, data.getDate());
					values.put(data.getName() + TIME, data.getTime());

					int rowid = (int) db.insert(data.getName(), null, values);
					if (rowid > 0) {
						data.setId(rowid);
					}
					updateiLucirData(db, id, data);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e("Insert Data Error.....", e);
			idata = null;
		} finally {
			db.endTransaction();
			db.close();
		}
		return idata;
	}

	/**
	 * Returns one page of a measurement table for the current user, newest date first. The page is
	 * zero-based. A size of zero or less becomes 20, and the LIMIT clause is "offset, count": page
	 * 2 with size 20 gives "40, 20", which is rows 41 to 60.
	 */
	public List<Data> getData(String name, int page, int size) {
		Assert.assertTrue(user_id != -1);
		
		List<Data> list = new ArrayList<Data>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {

			if (size <= 0)
				size = 20;

			// Only the user id is bound as a parameter; the table name is concatenated into column
			// names and the ORDER BY, so name must be an existing table.
			String where = " User_id=? " ;

			c = db.query(name, null, where, new String [] {String.valueOf(user_id)}, null, null,
					name + DATE + " DESC",page * size + ", " + size);
			if (c.moveToFirst()) {
				do {
					Data data = new Data(name);
					data.setData(c.getFloat(c.getColumnIndex(name + DATA)));
					String date = c.getString(c.getColumnIndex(name + DATE));
					String time = c.getString(c.getColumnIndex(name + TIME));
					try {
						// A date or time that fails to parse is only logged; the row is still
						// added with its value and id.
						data.setDateTime(date, time);
					} catch (ParseException e) {
						log.w("Date Parse Exception, date : "
								+ c.getString(c.getColumnIndex(name + DATE)), e);
					}catch (Exception e) {
						log.w("Date Exception, date : "
								+ c.getString(c.getColumnIndex(name + DATE)), e);
					}
					data.setId(c.getInt(c.getColumnIndex(name + ID)));
					
					list.add(data);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * Returns the current user's rows whose date lies between the two strings, both ends included,
	 * in ascending date order. The comparison is on text, so both bounds must use the stored date
	 * format. Any exception other than a parse error stops the read, but the rows already
	 * collected are still returned.
	 */
	public List<Data> getData(String name, String start_date, String end_date) {
		Assert.assertTrue(user_id != -1);
		
		List<Data> list = new ArrayList<Data>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {

			String where = "User_id=? AND " + name + DATE
					+ " BETWEEN ? AND ? ";

			c = db.query(name, null, where, new String[] {String.valueOf(user_id) , start_date, end_date },
					null, null, name + DATE);
			if (c.moveToFirst()) {
				do {
					Data data = new Data(name);
					data.setData(c.getFloat(c.getColumnIndex(name + DATA)));
					String date = c.getString(c.getColumnIndex(name + DATE));
					String time = c.getString(c.getColumnIndex(name + TIME));
					try {
						data.setDateTime(date, time);
					} catch (ParseException e) {
						log.w("Date Parse Exception", e);
					}
					data.setId(c.getInt(c.getColumnIndex(name + ID)));
					list.add(data);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return list;
	}
	
	/**
	 * Same query as the range read above, but the result is keyed by Data.getDate(). When several
	 * rows share a date, the one read last replaces the earlier ones in the map.
	 */
	public Map<String, Data> getDataMap(String name, String start_date, String end_date) {
		Assert.assertTrue(user_id != -1);
		
		Map<String,Data> map = new  HashMap<String,Data>();
		
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {

			String where = "User_id=? AND " + name + DATE
					+ " BETWEEN ? AND ? ";

			c = db.query(name, null, where, new String[] {String.valueOf(user_id) , start_date, end_date },
					null, null, name + DATE);
			if (c.moveToFirst()) {
				do {
					Data data = new Data(name);
					data.setData(c.getFloat(c.getColumnIndex(name + DATA)));
					String date = c.getString(c.getColumnIndex(name + DATE));
					String time = c.getString(c.getColumnIndex(name + TIME));
					try {
						data.setDateTime(date, time);
					} catch (ParseException e) {
						log.w("Date Parse Exception", e);
					}
					data.setId(c.getInt(c.getColumnIndex(name + ID)));
					map.put(data.getDate(), data);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return map;
	}

	/**
	 * Returns the newest row of this table whose date string sorts strictly before
	 * cur_date.toDateString(), or null when there is none or the query fails.
	 */
	public Data getLastData(String name) {
		Assert.assertTrue(user_id != -1);
		
		Data data = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {

			String where = "User_id=? AND " + name + DATE + " < ?";
			Date cur_date = new Date();
			// Sorting by date in descending order makes the first cursor row the latest one before
			// the cutoff, so only moveToFirst is needed.
			c = db.query(name, null, where, new String[] {String.valueOf(user_id) , cur_date.toDateString() }, null, null,
					name + DATE + " DESC");
			if (c.moveToFirst()) {
				data = new Data(name);
				data.setData(c.getFloat(c.getColumnIndex(name + DATA)));
				String date = c.getString(c.getColumnIndex(name + DATE));
				String time = c.getString(c.getColumnIndex(name + TIME));
				try {
					data.setDateTime(date, time);
				} catch (ParseException e) {
					log.w("Date Parse Exception", e);
				}
				data.setId(c.getInt(c.getColumnIndex(name + ID)));
			}
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return data;
	}

	/**
	 * Upsert keyed by date. If the current user already has a row in this table for data's date,
	 * its id is copied onto data and the row is updated; otherwise a new row is inserted and
	 * linked to the day row. This method does not assert user_id itself, but both branches do.
	 */
	public Data saveData(Data data) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {

			String date = data.getDate();

			String where = " User_id=? AND " + data.getName() + DATE + " = ?";
			c = db.query(data.getName(), null, where, new String[] {String.valueOf(user_id) , date }, null, null,
					null);

			// Only the first matching row is used. The cursor and this connection stay open while
			// updateData or insertData open and close their own.
			if (c.moveToFirst()) {
				data.setId(c.getInt(c.getColumnIndex(data.getName() + ID)));
				updateData(data);
			} else {
				data = insertData(data);
			}
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return data;
	}

	/**
	 * Rebuilds the current user's full history from iLucirData, newest date first. Each row
	 * becomes an iLucirData whose Data objects are filled from the columns named after them (id
	 * from X, value from X_data, and so on). Returns null, not an empty list, when there are no
	 * rows or the read fails.
	 */
	public List<iLucirData> getExportData() {
		Assert.assertTrue(user_id != -1);
		
		List<iLucirData> datalist = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			// The timestamps below are only logged and do not affect the result.
			long startTime = System.currentTimeMillis();
			log.d("StartTime:%s", startTime);
			StringBuilder sql = new StringBuilder();
			// user_id is an int concatenated straight into the SQL text, so rawQuery gets no bind
			// arguments.
			sql.append("SELECT * FROM ").append("iLucirData")
					.append(" WHERE User_id=" + user_id)
					.append(" ORDER BY ").append("_date").append(" DESC");

			c = db.rawQuery(sql.toString(), null);
			log.d(sql.toString());
			long t1 = System.currentTimeMillis();
			log.d("t1:%s", t1);
			if (c.moveToFirst()) {
				datalist = new ArrayList<iLucirData>();
				do {
					iLucirData idata = new iLucirData();

					// The column set comes from the Data list of a fresh iLucirData, so every name
					// it returns must exist as a column of iLucirData or getColumnIndex fails and
					// the read stops.
					for (Data data : idata.toList()) {
						data.setId(c.getInt(c.getColumnIndex(data.getName())));
						data.setData(c.getFloat(c.getColumnIndex(data.getName()
								+ DATA)));
						String date = c.getString(c.getColumnIndex(data
								.getName() + DATE));
						String time = c.getString(c.getColumnIndex(data
								.getName() + TIME));
						try {
							data.setDateTime(date, time);
						} catch (ParseException e) {
							log.w("Parse exception, date=[%s], time=[%s]", e,
									date, time);
						}
					}

					datalist.add(idata);
				} while (c.moveToNext());

			}
			long end = System.currentTimeMillis();
			log.d("end:%s", end);
			log.d("different time:%s", (end - startTime));
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return datalist;
	}
	
	/**
	 * Deletes one user's rows from iLucirData and from each table in Data.DATA_LIST in one
	 * transaction, so either all are removed or none. It uses the argument, not the user_id field,
	 * needs no selected user, and leaves the Users row in place.
	 */
	public void removeAllData(int userId) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("iLucirData", "User_id=?", new String[]{String.valueOf(userId)});

			for(String table : Data.DATA_LIST){
				db.delete(table, "User_id=?", new String[]{String.valueOf(userId)});
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e("Insert Data Error.....", e);
		} finally {
			db.endTransaction();
			db.close();
		}		
	}
	
	/**
	 * Same as the per-user removal but with no WHERE clause, so every user's measurements and day
	 * rows are deleted. Users is not touched.
	 */
	public void removeAllData() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("iLucirData", null, null);
			
			for(String table : Data.DATA_LIST){
				db.delete(table, null, null);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e("Insert Data Error.....", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Inserts a Users row with only a name and returns the new row id, or -1 on failure. The
	 * user_id field is not changed; setUserId has to be called with the returned id before most
	 * other methods can run.
	 */
	public int createUser(String userName) {
		int rowid = -1;
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("User_name", userName);
			rowid = (int) db.insert("Users", null, values);
		} catch (Exception e) {
			log.e("Create iLucirData Error...", e);
		} finally {
			db.close();
		}
		return rowid;
	}
	
	/**
	 * Returns the number of Users rows deleted (0 when the id is unknown) or -1 if delete throws.
	 * Measurement and day rows for that user are not removed here.
	 */
	public int deleteUser(int userId) {
		int rowid = -1;
		SQLiteDatabase db = getWritableDatabase();
		try {
			rowid = db.delete("Users", "User_id=?", new String[]{String.valueOf(userId)});
		} catch (Exception e) {
			log.e("Create iLucirData Error...", e);
		} finally {
			db.close();
		}
		return rowid;
	}
	
	/**
	 * Lists every user, whatever user_id is set to. orderBy 0 sorts by name, 1 by gender and 2 by
	 * birthday; any other value keeps the name ordering. isAsc picks ASC or DESC. Returns an empty
	 * list when there are no users or the query fails.
	 */
	public ArrayList<Userinfo> selectAllUserinfo(int orderBy, boolean isAsc) {
		ArrayList<Userinfo> arrUserinfo = new ArrayList<Userinfo>();
		
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			long startTime = System.currentTimeMillis();
			log.d("StartTime:%s", startTime);
			
			String mOrderBy = "User_name";
			switch (orderBy) {
			case 0:
				mOrderBy = "User_name";
				break;
			case 1:
				mOrderBy = "User_gender";
				break;
			case 2:
				mOrderBy = "User_birthday";
				break;
			}		
			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM Users ")
					.append(" ORDER BY ").append(mOrderBy).append(isAsc ? " ASC" : " DESC");

			c = db.rawQuery(sql.toString(), null);
			log.d(sql.toString());
			long t1 = System.currentTimeMillis();
			log.d("t1:%s", t1);
			if (c.moveToFirst()) {
				
				do {
					Userinfo userinfo = new Userinfo();

					userinfo.user_id = (c.getInt(c.getColumnIndex("User_id")));
					userinfo.name = (c.getString(c.getColumnIndex("User_name")));
					userinfo.gender = (c.getInt(c.getColumnIndex("User_gender")));
					userinfo.weight = (c.getFloat(c.getColumnIndex("User_weight")));
					userinfo.height = (c.getFloat(c.getColumnIndex("User_height")));
					userinfo.birthday = (c.getInt(c.getColumnIndex("User_birthday")));
					userinfo.lastPerFat = (c.getFloat(c.getColumnIndex("User_last_per_fat")));
					userinfo.lastWeight = (c.getFloat(c.getColumnIndex("User_last_weight")));
					userinfo.lastHeight = (c.getFloat(c.getColumnIndex("User_last_height")));
					userinfo.target_bodyfat = (c.getFloat(c.getColumnIndex("User_target_bodyfat")));
					userinfo.target_hips = (c.getFloat(c.getColumnIndex("User_target_hips")));
					userinfo.target_muscle = (c.getFloat(c.getColumnIndex("User_target_muscle")));
					userinfo.target_waist = (c.getFloat(c.getColumnIndex("User_target_waist")));
					userinfo.target_weight = (c.getFloat(c.getColumnIndex("User_target_weight")));
					// The photo is read back as the raw bytes stored by updateUserPhoto.
					userinfo.photo = (c.getBlob(c.getColumnIndex("User_photo")));
					userinfo.bodytype = (c.getInt(c.getColumnIndex("User_bodytype")));
					
					arrUserinfo.add(userinfo);
				} while (c.moveToNext());

			}
			long end = System.currentTimeMillis();
			log.d("end:%s", end);
			log.d("different time:%s", (end - startTime));
		} catch (Exception e) {
			log.e("Data load error...", e);
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return arrUserinfo;
	}
	
	/**
	 * Like the other updateUser and updateTarget methods below, this writes one column of the
	 * current user's Users row and returns true only when a row with that User_id exists; false
	 * covers both no match and a caught exception.
	 */
	public boolean updateUserName(String userName) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_name", userName);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * The gender is stored as a plain int and read back with getInt in selectAllUserinfo.
	 */
	public boolean updateUserGender(int gender) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_gender", gender);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateUserWeight(float weight) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_weight", weight);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateUserHeight(float height) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_height", height);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * The birthday is kept as an int column, not a date string, and is one of the three sort keys
	 * in selectAllUserinfo.
	 */
	public boolean updateUserBirthday(int birthday) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_birthday", birthday);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * Sets the stored last body-fat figure, which selectAllUserinfo reads back as lastPerFat.
	 */
	public boolean updateUserLastPerFat(float lastPerFat) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_last_per_fat", lastPerFat);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateUserLastWeight(float lastWeight) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_last_weight", lastWeight);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateUserLastHeight(float lastHeight) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_last_height", lastHeight);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * The byte array is stored as a blob; selectAllUserinfo returns it through getBlob without any
	 * conversion.
	 */
	public boolean updateUserPhoto(byte [] photo) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_photo", photo);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * Body type is stored as an int and read back into userinfo.bodytype.
	 */
	public boolean updateUserBodyType(int bodyType) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_bodytype", bodyType);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	
	/**
	 * The target setters from here on follow the same single-column pattern, writing the
	 * User_target_* columns that selectAllUserinfo reads back.
	 */
	public boolean updateTargetWeight(float weight) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_target_weight", weight);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateTargetWaist(float waist) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_target_waist", waist);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateTargetHips(float hips) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_target_hips", hips);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}
	
	public boolean updateTargetBodyFat(float bodyfat) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_target_bodyfat", bodyfat);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}

	/**
	 * Sets User_target_muscle, which is read back as userinfo.target_muscle; as with every other
	 * setter, no Users row is created when the id is missing.
	 */
	public boolean updateTargetMuscle(float muscle) {
		Assert.assertTrue(user_id != -1);
		
		SQLiteDatabase db = getWritableDatabase();

		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("User_target_muscle", muscle);
		
			int updatedrow = db.update("Users", values, " User_id=?",
					new String[] {String.valueOf(user_id)});
			if (updatedrow > 0) {			
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			log.e("Insert Data Error...", e);
		} finally {
			db.close();
		}
		return result;
	}

}
