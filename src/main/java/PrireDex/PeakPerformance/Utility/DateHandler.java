package PrireDex.PeakPerformance.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHandler
{
	private DateHandler() {
	} //--> end of constructor

	//==================================================================================
	// check to date
	//==================================================================================
	public static Date check(String p_format) throws ParseException {
		return check(p_format, "yyyyMMdd");
	} //--> end of check

	public static Date check(String p_dateString, String p_format) throws ParseException {
		if( p_dateString == null ) {
			throw new ParseException("date string to check is null", 0);
		} //--> end of if

		if( p_format == null ) {
			throw new ParseException("format string to check date is null", 0);
		} //--> end of if

		SimpleDateFormat formatter = new SimpleDateFormat(p_format, java.util.Locale.KOREA);
		Date date = null;

		try {
			date = formatter.parse(p_dateString);
		} catch( ParseException e ) {
			throw new ParseException(" wrong date:\"" + p_dateString + "\" with format \"" + p_format
					+ "\"", 0);
		} //--> end of catch

		if( !(formatter.format(date).equals(p_dateString)) ) {
			throw new ParseException("Out of bound date:\"" + p_dateString + "\" with format \""
					+ p_format + "\"", 0);
		} //--> end of if

		return date;
	} //--> end of check

	public static boolean isValid(String p_dateString) {
		return isValid(p_dateString, "yyyyMMdd");
	} //--> end of isValid

	public static boolean isValid(String p_dateString, String p_format) {
		SimpleDateFormat formatter = new SimpleDateFormat(p_format, java.util.Locale.KOREA);
		Date l_date = null;

		try {
			l_date = formatter.parse(p_dateString);
		} catch( ParseException e ) {
			return false;
		} //--> end of catch

		if( !(formatter.format(l_date).equals(p_dateString)) ) {
			return false;
		} //--> end of if

		return true;
	} //--> end of isValid

	/**
	 * @return 현재 날짜를 문자열로 반환한다.
	 */
	public static String getDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);

		return formatter.format(new Date());
	} //--> end of getDateString

	/**
	 * @return 현재 시간을 문자열로 반환한다.
	 */
	public static String getDateTimeString() {
		return format(new Date());
	} //--> end of getDateTimeString

	/**
	 * 시간을 포맷에 맞추 반환한다.
	 * 
	 * @param p_date 날짜
	 * @return 포맷된 날짜 문자열
	 */
	public static String format(Date p_date) {
		if( p_date == null ) {
			return null;
		} //--> end of if

		java.util.Calendar calendar = java.util.Calendar.getInstance();
		StringBuffer l_result = new StringBuffer(23);

		calendar.setTime(p_date);

		// year
		l_result.append(calendar.get(Calendar.YEAR) + "-");

		// month
		int month = calendar.get(Calendar.MONTH) + 1;

		if( (month) < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(month + "-");

		// day
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if( day < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(day);
		l_result.append(' ');

		// hour
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		if( hour < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(hour);
		l_result.append(':');

		// min
		int mins = calendar.get(Calendar.MINUTE);

		if( mins < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(mins);
		l_result.append(':');

		// second
		int secs = calendar.get(Calendar.SECOND);

		if( secs < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(secs);
		l_result.append('.');

		// last ms
		int millis = calendar.get(Calendar.MILLISECOND);

		if( millis < 100 ) {
			l_result.append('0');
		} //--> end of if
		if( millis < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(millis);

		return l_result.toString();
	} //--> end of format

	public static String getDateString(Date p_date, String p_format) {
		SimpleDateFormat formatter = new SimpleDateFormat(p_format, java.util.Locale.KOREA);

		return formatter.format(p_date);
	} //--> end of getDateString

	public static String getDateString(String p_pattern) {

		SimpleDateFormat l_formatter = new SimpleDateFormat(p_pattern);
		return l_formatter.format(new Date());

	} //--> end of getDateString

	public static int getNumberByPattern(String p_pattern) {
		SimpleDateFormat l_formatter = new SimpleDateFormat(p_pattern, java.util.Locale.KOREA);
		String dateString = l_formatter.format(new Date());

		return Integer.parseInt(dateString);
	} //--> end of getNumberByPattern

	/**
	 * 밀리 초를 일수로 계산.
	 * 
	 * @param p_seconds 밀리세컨드 단위의 초
	 * @return 일수
	 */
	@Deprecated
	public static long getDaysBeetween(long p_seconds) {
		long l_days = p_seconds / (1000 * 60 * 60 * 24);

		return l_days;
	} //--> end of getDays

	public static long getDaysBetween(long p_seconds) {
		long l_days = p_seconds / (1000 * 60 * 60 * 24);

		return l_days;
	} //--> end of getDays

	/**
	 * 두 날짜 사이의 일수를 구함.
	 * 
	 * @param p_sourceDate 원천 날짜
	 * @param p_targetDate 목표 날짜
	 * @return 일수
	 */
	@Deprecated
	public static long getDaysBeetween(Date p_sourceDate, Date p_targetDate) {
		return getDaysBeetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	} //--> end of getDaysBeetween

	public static long getDaysBetween(Date p_sourceDate, Date p_targetDate) {
		return getDaysBetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	} //--> end of getDaysBetween

	/**
	 * 밀리 초를 시간으로 계산.
	 * 
	 * @param seconds 밀리세컨드 단위의 초
	 * @return 시간
	 */
	@Deprecated
	public static long getHoursBeetween(long seconds) {
		long l_hours = seconds / (1000 * 60 * 60);

		return l_hours;
	} //--> end of getHours

	public static long getHoursBetween(long seconds) {
		long l_hours = seconds / (1000 * 60 * 60);

		return l_hours;
	} //--> end of getHours

	/**
	 * 두 날짜 간의 시간의 시간을 구한다.
	 * 
	 * @param p_sourceDate 원천 날짜
	 * @param p_targetDate 목표 날짜
	 * @return 두 시간 사이의 차이 시간
	 */
	@Deprecated
	public static long getHoursBeetween(Date p_sourceDate, Date p_targetDate) {
		return getHoursBeetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	} //--> end of getHoursBeetween

	public static long getHoursBetween(Date p_sourceDate, Date p_targetDate) {
		return getHoursBetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	} //--> end of getHoursBetween

	/**
	 * 밀리 초를 분으로 계산.
	 * 
	 * @param p_seconds 밀리세컨드 단위의 초
	 * @return 분
	 */
	@Deprecated
	public static long getMinutesBeetween(long p_seconds) {
		long l_mins = p_seconds / (1000 * 60);

		return l_mins;
	} //--> end of getMinutes

	public static long getMinutesBetween(long p_seconds) {
		long l_mins = p_seconds / (1000 * 60);

		return l_mins;
	} //--> end of getMinutes

	/**
	 * 두 시간 사이의 분을 계산.
	 * 
	 * @param p_sourceDate 원천 날짜
	 * @param p_targetDate 목표 날짜
	 * @return 분
	 */
	@Deprecated
	public static long getMinutesBeetween(Date p_sourceDate, Date p_targetDate) {
		return getMinutesBeetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	}

	public static long getMinutesBetween(Date p_sourceDate, Date p_targetDate) {
		return getMinutesBetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	}

	/**
	 * 밀리 초를 초로 계산.
	 * 
	 * @param seconds 밀리세컨드 단위의 초
	 * @return 초
	 */
	@Deprecated
	public static long getSecondsBeetween(long seconds) {
		long l_secs = seconds / (1000);

		return l_secs;
	} //--> end of getSeconds

	public static long getSecondsBetween(long seconds) {
		long l_secs = seconds / (1000);

		return l_secs;
	} //--> end of getSeconds

	/**
	 * 두 시간 사이의 초을 계산.
	 * 
	 * @param p_sourceDate 원천 날짜
	 * @param p_targetDate 목표 날짜
	 * @return 초
	 */
	@Deprecated
	public static long getSecondsBeetween(Date p_sourceDate, Date p_targetDate) {
		return getSecondsBeetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	}

	public static long getSecondsBetween(Date p_sourceDate, Date p_targetDate) {
		return getSecondsBetween(Math.abs(p_sourceDate.getTime() - p_targetDate.getTime()));
	}

	@Deprecated
	public static long getMonthsBeetween(long p_source, long p_target) {
		long l_result = 0;
		long l_years = 0;
		long l_months = 0;
		long l_days = 0;
		Calendar l_source = Calendar.getInstance();
		Calendar l_target = Calendar.getInstance();

		if( p_source > p_target ) {
			l_source.setTimeInMillis(p_source);
			l_target.setTimeInMillis(p_target);
		} //--> end of if
		else {
			l_source.setTimeInMillis(p_target);
			l_target.setTimeInMillis(p_source);
		} //--> end of else

		l_years = l_source.get(Calendar.YEAR) - l_target.get(Calendar.YEAR);
		l_months = l_source.get(Calendar.MONTH) - l_target.get(Calendar.MONTH);
		l_days = l_source.get(Calendar.DAY_OF_MONTH) - l_target.get(Calendar.DAY_OF_MONTH);

		if( l_days < 0 ) {
			if( (l_source.get(Calendar.DAY_OF_MONTH) == getLastDate(l_source))
					&& (l_target.get(Calendar.DAY_OF_MONTH) == getLastDate(l_target)) ) {
				l_days = 0;
			} //--> end of if
			else {
				l_days = -1;
			} //--> end of else
		} //--> end of if
		else {
			l_days = 0;
		} //--> end of else

		l_result = (l_years * 12) + l_months + l_days;

		return l_result;
	} //--> end of getMonthsBeetween

	public static long getMonthsBetween(long p_source, long p_target) {
		long l_result = 0;
		long l_years = 0;
		long l_months = 0;
		long l_days = 0;
		Calendar l_source = Calendar.getInstance();
		Calendar l_target = Calendar.getInstance();

		if( p_source > p_target ) {
			l_source.setTimeInMillis(p_source);
			l_target.setTimeInMillis(p_target);
		} //--> end of if
		else {
			l_source.setTimeInMillis(p_target);
			l_target.setTimeInMillis(p_source);
		} //--> end of else

		l_years = l_source.get(Calendar.YEAR) - l_target.get(Calendar.YEAR);
		l_months = l_source.get(Calendar.MONTH) - l_target.get(Calendar.MONTH);
		l_days = l_source.get(Calendar.DAY_OF_MONTH) - l_target.get(Calendar.DAY_OF_MONTH);

		if( l_days < 0 ) {
			if( (l_source.get(Calendar.DAY_OF_MONTH) == getLastDate(l_source))
					&& (l_target.get(Calendar.DAY_OF_MONTH) == getLastDate(l_target)) ) {
				l_days = 0;
			} //--> end of if
			else {
				l_days = -1;
			} //--> end of else
		} //--> end of if
		else {
			l_days = 0;
		} //--> end of else

		l_result = (l_years * 12) + l_months + l_days;

		return l_result;
	} //--> end of getMonthsBetween

	@Deprecated
	public static long getMonthsBeetween(Date p_sourceDate, Date p_targetDate) {
		return getMonthsBeetween(p_sourceDate.getTime(), p_targetDate.getTime());
	}

	public static long getMonthsBetween(Date p_sourceDate, Date p_targetDate) {
		return getMonthsBetween(p_sourceDate.getTime(), p_targetDate.getTime());
	}

	@Deprecated
	public static long getYearsBeetween(Date p_sourceDate, Date p_targetDate) {
		long l_result = 0;
		Calendar l_source = Calendar.getInstance();
		l_source.setTime(p_sourceDate);

		Calendar l_target = Calendar.getInstance();
		l_target.setTime(p_targetDate);

		l_result = Math.abs(l_source.get(Calendar.YEAR) - l_target.get(Calendar.YEAR));

		return l_result;
	} //--> end of getYearsBeetween

	public static long getYearsBetween(Date p_sourceDate, Date p_targetDate) {
		long l_result = 0;
		Calendar l_source = Calendar.getInstance();
		l_source.setTime(p_sourceDate);

		Calendar l_target = Calendar.getInstance();
		l_target.setTime(p_targetDate);

		l_result = Math.abs(l_source.get(Calendar.YEAR) - l_target.get(Calendar.YEAR));

		return l_result;
	} //--> end of getYearsBetween

	public static int getLastDate(java.util.Calendar p_date) {
		int l_result = 0;
		Calendar l_cal = Calendar.getInstance();
		l_cal.setTime(p_date.getTime());
		l_cal.add(Calendar.MONTH, 1);
		l_cal.set(Calendar.DAY_OF_MONTH, 0);
		l_result = l_cal.get(Calendar.DAY_OF_MONTH);
		return l_result;
	}

	public static int getLastDate(java.util.Date p_date) {
		int l_result = 0;
		Calendar l_cal = Calendar.getInstance();
		l_cal.setTime(p_date);
		l_cal.add(Calendar.MONTH, 1);
		l_cal.set(Calendar.DAY_OF_MONTH, 0);
		l_result = l_cal.get(Calendar.DAY_OF_MONTH);
		return l_result;
	}

	public static java.util.Date getDate(String p_date, String p_pattern) throws ParseException {
		SimpleDateFormat l_formatter = null;
		l_formatter = new SimpleDateFormat(p_pattern, java.util.Locale.KOREA);

		java.util.Date l_dt = l_formatter.parse(p_date);

		return l_dt;
	}

	public static java.util.Date getDate(int p_field, int p_amount) {
		Calendar l_cal = Calendar.getInstance();

		l_cal.add(p_field, p_amount);

		return l_cal.getTime();
	}

	public static java.util.Date getDate(int p_field, String p_amount) {
		Calendar l_cal = Calendar.getInstance();
		int l_iamount = 0;

		try
		{
			l_iamount = Integer.parseInt(p_amount);
		} //--> end of try
		catch( Exception e ) {
		} //--> end of catch

		l_cal.add(p_field, l_iamount);

		return l_cal.getTime();
	}

	public static String getDuration(String p_from, String p_to, String p_pattern)
			throws ParseException {
		java.text.SimpleDateFormat l_formatter = null;
		l_formatter = new java.text.SimpleDateFormat(p_pattern, java.util.Locale.KOREA);
		java.util.Date l_d1 = l_formatter.parse(p_from);
		java.util.Date l_d2 = l_formatter.parse(p_to);

		return getDuration(l_d1.getTime(), l_d2.getTime());
	}

	public static String getDuration(long p_from, long p_to) {
		StringBuilder l_result = new StringBuilder();
		long l_duration = p_to - p_from;
		long l_days;
		long l_hours;
		long l_mins;
		long l_secs;
		long l_msecs;

		if( l_duration < 0 ) {
			return "0";
		} //--> end of if

		l_days = getDaysBetween(l_duration);
		l_duration -= (l_days * 1000 * 60 * 60 * 24);
		l_hours = getHoursBetween(l_duration);
		l_duration -= (l_hours * 1000 * 60 * 60);
		l_mins = getMinutesBetween(l_duration);
		l_duration -= (l_mins * 1000 * 60);
		l_secs = getSecondsBetween(l_duration);
		l_msecs = l_duration - (l_secs * 1000);

		if( l_days > 0 ) {
			l_result.append(l_days);
			l_result.append(" ");
		} //--> end of if

		if( l_hours < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(l_hours);
		l_result.append(":");

		if( l_mins < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(l_mins);
		l_result.append(":");

		if( l_secs < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(l_secs);
		l_result.append(".");

		if( l_msecs < 100 ) {
			l_result.append('0');
		} //--> end of if

		if( l_msecs < 10 ) {
			l_result.append('0');
		} //--> end of if

		l_result.append(l_msecs);

		return l_result.toString();
	}
} //--> end of DateHandler
