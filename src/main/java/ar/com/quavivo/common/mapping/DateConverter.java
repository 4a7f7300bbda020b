/*
 * BeanUtils Converter that parses a value's string form into a java.util.Date using the pattern
 * given at construction.
 */
package ar.com.quavivo.common.mapping;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.Converter;

/**
 * Converts date string to java.util.Date.
 */
public class DateConverter implements Converter {

	String formatString = null;

	public DateConverter(String aFormatString) {
		formatString = aFormatString;
	}

	public Object convert(Class type, Object value) {

		if(value==null){
			return null;
		}
		if(value instanceof Date){
			return value;
		}

		Date date = new Date();

		try{
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			SimpleDateFormat sdf = new SimpleDateFormat(formatString);
			sdf.setLenient(false);
			date = sdf.parse(value.toString());
		}catch(Exception e){
			// Unparseable input is printed and yields null, not the current date assigned above.
			e.printStackTrace();
			return null;
		}
		return date;		
	}
}
