/*
 * Holds one timed body measurement: a name from the constants below, a raw float value, and the
 * time kept both as a Date and as date, time and combined strings. The constructors and setDate
 * derive the three strings from the Date with the shared formatters, while setDateTime goes the
 * other way and parses the strings into the Date. getData converts the stored value with Utils
 * toward a target unit string looked up for the name, and getOrgData returns it as stored.
 */
package com.torridor.smartdiet.model;

import com.torridor.smartdiet.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Data
{
	public static final String BMI = "BMI";
	public static final String BMR = "BMR";
	public static final String FATS = "Fats";
	public static final String HIPS = "Hips";
	public static final String MUSCLES = "BodyMuscles";
	public static final String PER_FATS = "PercentBodyFats";
	public static final String USER = "User";
	public static final String USERS = "Users";
	public static final String WAISTS = "Waists";
	public static final String WEIGHTS = "Weights";

	/**
	 * Same order as iLucirData.toList and the pairs in iLucirData.toArray.
	 */
	public static final String[] DATA_LIST = new String[] { WEIGHTS, FATS, PER_FATS, MUSCLES, BMR, BMI };

	/**
	 * Same pattern as DATETIME_FORMAT_EXPORT, and it matches a DATE_FORMAT output, a space, and a
	 * TIME_FORMAT output, which is the text setDateTime parses.
	 */
	public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z",
			Locale.getDefault());
	public static final String DATE_FORMAT_EXPORT = "yyyy-MM-dd";
	public static final String DATETIME_FORMAT_EXPORT = "yyyy-MM-dd HH:mm:ss Z";
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	public static final String DATE_FORMAT_VIEW = "yyyy/MM/dd";
	public static final String DATETIME_FORMAT_SIMPLE = "yyyy/MM/dd a h:mm";
	public static final String TIME_FORMAT_SIMPLE = "a h:mm";
	public static final String TIME_FORMAT_DETAIL = "HH:mm:ss Z";
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			TIME_FORMAT_DETAIL, Locale.getDefault());

	private Integer id;
	private String name;
	private Float data;
	private Date dateTime;
	private String date;
	private String time;
	private String dateStr;

	public Data()
	{
	}

	/**
	 * Only the name is set, so value, Date and strings stay null until a setter fills them.
	 */
	public Data(String name)
	{
		super();
		this.name = name;
	}

	public Data(String name, Float data)
	{
		super();
		this.name = name;
		this.data = data;
		this.dateTime = new Date();
		this.date = DATE_FORMAT.format(dateTime);
		this.time = TIME_FORMAT.format(dateTime);
		this.dateStr = DATETIME_FORMAT.format(dateTime);
	}

	public Data(String name, Float data, Date date)
	{
		super();
		this.name = name;
		this.data = data;
		this.dateTime = date;
		this.date = DATE_FORMAT.format(dateTime);
		this.time = TIME_FORMAT.format(dateTime);
		this.dateStr = DATETIME_FORMAT.format(dateTime);
	}

	public String getName() { return name; }

	public Integer getId() { return id; }

	public Date getDateTime() { return dateTime; }

	/**
	 * A missing value reads as 0 instead of null, so callers can do arithmetic without a null
	 * check.
	 */
	public Float getData()
	{
		Float ret = 0.0f;
		if (data == null)
			ret = 0.0f;
		else
		{
			String target = Utils.getUnitStrings(name);
			ret = Utils.transferTo(name, target, data.floatValue());
		}
		return ret;
	}

	public Float getOrgData()
	{
		return data;
	}

	public String getIdStr() { return String.valueOf(id); }

	/**
	 * Truncates to one decimal by flooring the value times ten, so 72.38 gives floor(723.8) / 10,
	 * which prints "72.3", and a null value gives "0.0".
	 */
	public String getDataStr()
	{
		Float fdata = getData();
		return String.valueOf(Math.floor(fdata * 10) / 10);
	}

	public String getDate() { return date; }

	public String getTime() { return time; }

	public String getDateStr() { return dateStr; }

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setData(Float data)
	{
		this.data = data;
	}

	/**
	 * With a null Date only dateStr is cleared, and date and time keep their earlier strings.
	 */
	public void setDate(Date date)
	{
		this.dateTime = date;
		if (date != null)
		{
			this.date = DATE_FORMAT.format(date);
			this.time = TIME_FORMAT.format(date);
			this.dateStr = DATETIME_FORMAT.format(date);
		}
		else
			this.dateStr = null;
	}

	/**
	 * dateStr is joined before the null check, so a null part shows up in it as the text "null".
	 * The parse throws ParseException unless the joined text fits "yyyy-MM-dd HH:mm:ss Z".
	 */
	public void setDateTime(String date, String time) throws ParseException
	{
		this.date = date;
		this.time = time;
		this.dateStr = this.date + " " + this.time;
		if (date != null && time != null)
			this.dateTime = DATETIME_FORMAT.parse(this.date + " " + this.time);
		else
			this.dateTime = null;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * True for null, zero, negative and NaN values, since NaN > 0 is false.
	 */
	public boolean isNullValue()
	{
		return (data == null || !(data > 0));
	}

	@Override
	public String toString()
	{
		return String
				.format("Data(%s) [id=%s, data=%s, dateTime=%s, date=%s, time=%s, dateStr=%s]",
						name, id, data, dateTime, date, time, dateStr);
	}
}
