/*
 * Describes one configured column data type: its name, its format attribute, the formatter applied
 * to values, and a family that decides how values are quoted on output. The static block registers
 * the string and number names with FormaterFactory, using the class of the no-op formatter.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import com.garnolor.dqc.addresses.v1.core.model.load.FormaterFactory;
import com.garnolor.dqc.addresses.v1.core.model.load.IFormatter;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import org.w3c.dom.Element;

public class DataType {

	public static final int FAMILY_UNKNOWN = 0;
	public static final int FAMILY_STRING  = 1;
	public static final int FAMILY_NUMERIC = 2;

	private final String name;
	private final String format;
	private final IFormatter formatter;
	private final int family;

	static {
		FormaterFactory.registerFormater("string", IFormatter.NO_FORMATTING_FORMATTER.getClass());
		FormaterFactory.registerFormater("number", IFormatter.NO_FORMATTING_FORMATTER.getClass());
	}

	/**
	 * <code>
	 *    <type name="string"  format="'" encoding="Windows-1250"/>
	 *</code>
	 */
	public DataType(Element configElement) throws CifConfigException {
		name = ConfigUtil.getAttributeValue(configElement, "name");

		format = ConfigUtil.getAttributeValue(configElement, "format");
		// A missing or empty format skips the formatter factory.
		if (format == null || format.length() <= 0) {
			formatter = IFormatter.NO_FORMATTING_FORMATTER;
		} else {
		    formatter = FormaterFactory.getFormatter(name, configElement);
		}

		// Family rules: a null format gives UNKNOWN; a format with a single or double quote, or
		// the name date or string, gives STRING; anything else, including an empty format on a
		// type named number, gives NUMERIC.
		if (format == null) {
			family = FAMILY_UNKNOWN;
		} else if (format.indexOf('\'') >= 0 || format.indexOf('"') >= 0 || "date".equals(name) || "string".equals(name)) {
			family = FAMILY_STRING;
		} else {
			family = FAMILY_NUMERIC;
		}
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public IFormatter getFormatter() {
	    return formatter;
    }

	public int getFamily() {
		return family;
	}

}
