package com.torridor.smartdiet.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 날짜 유틸 도메인
 */
public class Date implements Serializable, Cloneable, Comparable<Date> {

	private static final long serialVersionUID = 7523967970034938905L;

	/**
	 * Both fields are transient. The time is serialized by writeObject/readObject instead, and
	 * each setter updates cal first and then re-reads milliseconds so the two stay in step.
	 */
	private transient long milliseconds;

	private transient Calendar cal = null;

	/**
	 * 
	 * @param rhs
	 * @return true if after, false otherwise
	 */
	public boolean after(Date rhs) {
		return this.milliseconds > rhs.milliseconds;
	}

	/**
	 * 
	 * @param rhs
	 * @return true if before, false otherwise
	 */
	public boolean before(Date rhs) {
		return this.milliseconds < rhs.milliseconds;
	}

	/**
	 * super.clone copies fields shallowly, so the copy gets a Calendar of its own.
	 */
	public Object clone() {
		try {
			Date copy = (Date) super.clone();
			copy.cal = (Calendar) cal.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// guaranteed by Object
			throw new AssertionError(e);
		}
	}

	/**
	 * 
	 * @param rhs
	 * @return -1 if before<br>
	 *         0 if same<br>
	 *         1 if after
	 */
	public int compareTo(Date rhs) {
		// Ordering, equals and hashCode all use milliseconds only.
		return this.milliseconds < rhs.milliseconds ? -1
				: this.milliseconds == rhs.milliseconds ? 0 : 1;
	}

	/**
	 * 
	 * @param rhs
	 * @return compare results with it's milisecond
	 */
	public boolean equals(Object rhs) {
		return (rhs == this)
				|| ((rhs instanceof Date) && (this.milliseconds == ((Date) rhs).milliseconds));
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public Date(int year, int month, int day) {
		// Here month is Calendar's 0-based value (0 = January), unlike the 1-based
		// getMonth/setMonth. Hour, minute, second and millisecond keep the current time's values
		// from getInstance.
		cal = Calendar.getInstance();
		cal.set(year, month, day);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public Date(int year, int month, int day, int hour, int minute) {
		cal = Calendar.getInstance();
		// Seconds and milliseconds carry over from the current time.
		cal.set(year, month, day, hour, minute);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public Date(int year, int month, int day, int hour, int minute, int second) {
		cal = Calendar.getInstance();
		// Milliseconds carry over from the current time.
		cal.set(year, month, day, hour, minute, second);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param milliseconds
	 */
	public Date(long milliseconds) {
		this.milliseconds = milliseconds;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(milliseconds);
	}

	/**
	 * 
	 * @param strDate
	 * @param pattern
	 */
	public Date(String strDate, String pattern) throws ParseException {
		// Parsing uses the default locale. Text that does not match the pattern throws
		// ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		milliseconds = sdf.parse(strDate).getTime();
		cal = Calendar.getInstance();
		cal.setTimeInMillis(milliseconds);
	}

	public Date() {
		this(System.currentTimeMillis());
	}

	/**
	 * 
	 * @return day
	 */
	public int getDate() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 
	 * @return weedday, The first day of the week is DayOfWeek value, 0.
	 */
	public int getDay() {
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so this returns 0 for Sunday through 6 for Saturday.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 
	 * @return hours
	 */
	public int getHours() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * 
	 * @return month, range from 1 to 12
	 */
	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * 
	 * @return seconds
	 */
	public int getSeconds() {
		return cal.get(Calendar.SECOND);
	}

	/**
	 * 
	 * @return miliseconds
	 */
	public long getTime() {
		return milliseconds;
	}

	/**
	 * 
	 * @return The difference, measure in minutes, between the time on the Date object
	 *         and UTC time.
	 */
	public int getTimezoneOffset() {
		// Minutes with the sign reversed. At UTC+9 the sum is 32,400,000 ms, giving -540.
		return -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))
				/ (60 * 1000);
	}

	/**
	 * 
	 * @return year - 1900
	 */
	public int getYear() {
		// For 2024 this returns 124.
		return cal.get(Calendar.YEAR) - 1900;
	}

	public int hashCode() {
		// Folds the high and low 32 bits together, the same way Long.hashCode does.
		return (int) (this.milliseconds >>> 32) ^ (int) this.milliseconds;
	}

	/**
	 * 
	 * @param day
	 *            day of month range from 1 to 31
	 */
	public void setDate(int day) {
		// Calendar is lenient by default, so values out of range roll over. setDate(32) in January
		// yields February 1.
		cal.set(Calendar.DAY_OF_MONTH, day);
		milliseconds = cal.getTimeInMillis();
	}

	public void setHours(int value) {
		cal.set(Calendar.HOUR_OF_DAY, value);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param month
	 *            range from 1 to 12
	 */
	public void setMonth(int month) {
		// Converts to Calendar's 0-based month: setMonth(1) sets January.
		cal.set(Calendar.MONTH, month - 1);
		milliseconds = cal.getTimeInMillis();
	}

	public void setMinutes(int value) {
		cal.set(Calendar.MINUTE, value);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param value
	 *            range from zero to 60
	 */
	public void setSeconds(int value) {
		cal.set(Calendar.SECOND, value);
		milliseconds = cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param time
	 *            miliseconds
	 * 
	 */
	public void setTime(long time) {
		this.milliseconds = time;
		cal.setTimeInMillis(milliseconds);
	}

	/**
	 * 
	 * @param year
	 *            full calendar year
	 */
	public void setYear(int year) {
		cal.set(Calendar.YEAR, year);
		milliseconds = cal.getTimeInMillis();
	}

	public String toLocaleString() {
		// Uses the default locale and time zone.
		return DateFormat.getDateTimeInstance().format(new java.util.Date(milliseconds));
	}

	public String toDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date(milliseconds));
	}

	public String toTimeString() {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new java.util.Date(milliseconds));
	}

	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(milliseconds));
	}

	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The time is written after the default fields, and readObject must read it back in the
		// same order.
		out.writeLong(getTime());
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		cal = Calendar.getInstance();
		setTime(in.readLong());
	}
}
