/*
 * Converts the objects an XPath evaluation returns (lists, Booleans, numbers, strings, attributes
 * and elements) into a boolean, a string or a double; each method checks the object's type and
 * picks a rule for it.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Contains some util methods to deal with XPath result objects.
 *
 */
public class XPathUtil {

	/**
	 * A one-item list is judged by that item alone; otherwise the result is true only when the
	 * list is non-empty, so an empty list gives false and two or more items give true.
	 */
	public static boolean toBoolean(List<Object> list) {
		if (list.size() == 1) {
			return toBoolean(list.get(0));
		} else {
			return (list.size() > 0);
		}
	}

	/**
	 * Numbers are false only when their double value equals 0; any other non-null object,
	 * including an empty string or an attribute, counts as true.
	 */
	public static boolean toBoolean(Object item) {
		if (item == null) {
			return false;
		}
		if (item instanceof Boolean) {
			return ((Boolean) item).booleanValue();
		}
		if (item instanceof Number) {
			return ((Number) item).doubleValue() != 0;
		}
		return true;
	}
	
	/**
	 * An attribute with a null value yields an empty string; null or an unhandled type throws
	 * IllegalStateException.
	 */
	public static String stringValue(Object value) {
        if (value instanceof String) {
            return (String)value;
        } else if (value instanceof Number) {
            return value.toString();
        }
        else if (value instanceof Boolean) {
            return value.toString();
        }
        else if (value instanceof Attr) {
            String ret = ((Attr)value).getValue();
            return StringUtil.nvl(ret, "");
        }
        else if (value instanceof Element) {
            return XmlDomUtil.getTextFromChilds((Element)value, false);
        }
        else if (value == null) {
          throw new IllegalStateException("Don't know how to obtain string value from null object");
        }
        else {
            throw new IllegalStateException("Don't know how to obtain string value of "+value.getClass().getName());
        }
    }
	
	/**
	 * Booleans and null fall to the else branch and throw; text that does not parse, such as
	 * "abc", throws from Double.parseDouble.
	 */
	public static double toDouble(Object value) throws NumberFormatException{
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        else if (value instanceof Attr) {
            return Double.parseDouble(((Attr)value).getValue());
        }
        else if (value instanceof Element) {
            return Double.parseDouble(XmlDomUtil.getTextFromChilds((Element)value, false));
        }
        else if (value instanceof String) {
            return Double.parseDouble((String)value);
        }
        else {
            throw new NumberFormatException();
        }
	    
	    
	}
	
}
