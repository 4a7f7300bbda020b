/*
 * Helpers for checking clock times and dates against ranges and for taking day boundaries, built
 * on GregorianCalendar in the default time zone.
 */
package ar.com.quavivo.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class DateTimeUtils
{
	/**
	 * Bounds are inclusive. When the start is later than the end, the window crosses midnight. For
	 * 22:00 to 06:00, the end moves to 30:00, and 02:00 is before 22:00 so it moves to 26:00,
	 * which lies inside and gives true. 12:00 also moves, to 36:00, which lies past 30:00 and
	 * gives false.
	 */
	public static boolean validateTimeRange(String _toEvaluate, String _fromTime, String _toTime) throws InvalidTimeExpressionException
	{
		Calendar _calendar = new GregorianCalendar();

		// All three share one calendar. That works because getTime clears it first and each
		// returned Date is a separate object.
		Date _fromTimeDate = getTime(_calendar, _fromTime);
		Date _toTimeDate = getTime(_calendar, _toTime);
		Date _toEvaluateDate = getTime(_calendar, _toEvaluate);

		//Si tiempo desde es mayor que tiempo hasta se trata de un horario nocturno.
		if ( _fromTimeDate.compareTo(_toTimeDate) > 0 )
		{
			//Cambia fecha hasta, y fecha evaluar si es de madrugada, para agregar 24 horas
			_calendar.setTime(_toTimeDate);
			_calendar.add(Calendar.HOUR, 24);
			_toTimeDate = _calendar.getTime();
			_calendar.clear();
			_calendar.setTime(_toEvaluateDate);
			_calendar.add(Calendar.HOUR, _toEvaluateDate.before(_fromTimeDate) ? 24 : 0);
			_toEvaluateDate = _calendar.getTime();
		}

		return ( _toEvaluateDate.compareTo(_fromTimeDate) >= 0 && _toEvaluateDate.compareTo(_toTimeDate) <= 0 );
	}

	public static boolean inTimeRange(Date _date, Date _dateFrom, Date _dateTo)
	{
		return ( _dateFrom.before(_date) || _dateFrom.equals(_date) ) && ( _dateTo.after(_date) || _dateTo.equals(_date) );
	}

	/**
	 * Accepts 'H:M' or 'H:M:S'. Clearing first leaves every other field at its epoch default, so
	 * results differ only in time of day. A missing minute token, a non-numeric part or a null
	 * expression all become InvalidTimeExpressionException.
	 */
	public static Date getTime(Calendar _calendar, String _timeExpression) throws InvalidTimeExpressionException
	{
		try
		{
			_calendar.clear();

			StringTokenizer _stringTokenizer = new StringTokenizer(_timeExpression, ":");

			_calendar.set(Calendar.HOUR, Integer.parseInt(_stringTokenizer.nextToken()));
			_calendar.set(Calendar.MINUTE, Integer.parseInt(_stringTokenizer.nextToken()));

			if ( _stringTokenizer.hasMoreTokens() )
			{
				_calendar.set(Calendar.SECOND, Integer.parseInt(_stringTokenizer.nextToken()));
			}
			else
			{
				_calendar.set(Calendar.SECOND, 0);
			}

			return _calendar.getTime();
		}
		catch ( Exception _exception )
		{
			throw new InvalidTimeExpressionException();
		}
	}

	/**
	 * Returns the last millisecond of the same calendar day, which pairs with getFirstMinuteDate
	 * as an inclusive whole-day range.
	 */
	public static Date getLastMinuteDate(Date _date)
	{
		Calendar _calendarTo = new GregorianCalendar();
		_calendarTo.setTime(_date);
		_calendarTo.set(Calendar.HOUR_OF_DAY, 23);
		_calendarTo.set(Calendar.MINUTE, 59);
		_calendarTo.set(Calendar.SECOND, 59);
		_calendarTo.set(Calendar.MILLISECOND, 999);

		return _calendarTo.getTime();
	}

	public static Date getFirstMinuteDate(Date _date)
	{
		Calendar _calendarFrom = new GregorianCalendar();
		_calendarFrom.setTime(_date);
		_calendarFrom.set(Calendar.HOUR_OF_DAY, 00);
		_calendarFrom.set(Calendar.MINUTE, 00);
		_calendarFrom.set(Calendar.SECOND, 00);
		_calendarFrom.set(Calendar.MILLISECOND, 00);

		return _calendarFrom.getTime();
	}

	/**
	 * Calculate the yesterday date and time.
	 * 
	 * @return	yesterday date
	 */
	public static Date getYesterday()
	{
		Calendar _calendar = new GregorianCalendar();
		_calendar.setTime(new Date());
		_calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		return _calendar.getTime();
	}
}
