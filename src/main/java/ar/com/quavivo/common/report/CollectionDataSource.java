package ar.com.quavivo.common.report;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Feeds a Collection to a report row by row, reading each field as a bean property of the current
 * element.
 */
public class CollectionDataSource implements JRDataSource
{

	Collection collection = null;
	Iterator	iterator;
	Object		currentObject = null;

	public CollectionDataSource(Collection _collection)
	{
		this.collection = _collection;
		// The iterator is taken once, so the source can be read only a single time, and a null
		// collection fails right here.
		this.iterator = this.collection.iterator();
	}

	/**
	 * Tries to move to the next object of the collection.
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	public boolean next() throws JRException
	{

		// On exhaustion currentObject keeps the last element; callers must stop once this returns
		// false.
		boolean _bNext = this.iterator.hasNext();
		if (_bNext)
		{ // There are still more nodes so we need to keep track of the one we are
			// moving to
			this.currentObject = this.iterator.next();
		}
		return _bNext;
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
	 */
	public Object getFieldValue(JRField _jrField) throws JRException
	{
		try
		{
			// The report field name is used as the property path, so each field must match a
			// getter on the element.
			Object _object = PropertyUtils.getProperty(this.currentObject, _jrField.getName());
			System.out.println(_jrField.getName()+" "+_object);
			return _object;
		} catch (Exception _exception)
		{
			// If we hit any errors here we can only throw a JRException
			throw new JRException(_exception.getMessage()); // Throw the error
		}
	}
}
