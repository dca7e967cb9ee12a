/*
 * Small time helpers: seconds since local midnight, UTC midnight milliseconds for a calendar date,
 * and the current time formatted in one of three Format styles.
 */
package zalraro.systems;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CDate {
	public static int getTimeInSeconds() {
		Date date = new Date();
		// Local clock time in seconds; for example 01:02:03 gives 3723.
		return date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
	}

	/**
	 * month runs from 1 to 12, e.g. (2024, 3, 15) gives March 15.
	 */
	public static long getTimeInMillis(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Clearing zeroes the time fields, so the result is midnight UTC of that day.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}

	public static String getCurrentTime() {
		return getCurrentTime(Format.NORMAL);
	}

	public static String getCurrentTime(int format) {
		String string;
		
		Date date = new Date();
		
		// Any value not in Format falls back to the NORMAL pattern.
		switch (format) {
			case Format.TODAY:
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
				string = "Today " + sdf1.format(date);
				break;
			case Format.CLOCK:
				// Gives the AM/PM marker, then the hour from 00 to 11.
				SimpleDateFormat sdf2 = new SimpleDateFormat("a KK:mm:ss");
				string = sdf2.format(date);
				break;
			default:
				SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				string = sdf3.format(date);
				break;
		}	
	
		return string;
	}
	
	/***********************************************************************************************
	 * Interface
	 **********************************************************************************************/
	public interface Format {
		public static final int NORMAL	= 0;
		public static final int TODAY	= 1;
		public static final int CLOCK	= 2;
	}
}
