/*
 * Carries the text formats used to turn values into strings and back: date and date-time patterns,
 * locale, number separators, boolean words and an array separator. Two factories give preset
 * reading and writing values. validate checks the date patterns with SimpleDateFormat and limits
 * each numeric separator to one character after unescaping. getPropertyValue and setPropertyValue
 * reach seven of the properties by their DFP_ names. clone gives an independent copy, since every
 * field is an immutable String.
 */
package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.text.SimpleDateFormat;

public class DataFormatParameters implements IValidatedConfigElement, Cloneable {

	private String dayFormat;
	private String dateTimeFormat;

	private String dateFormatLocale;

	private String decimalSeparator;
	private String thousandsSeparator;

	private String trueValue;
	private String falseValue;

	/**
	 * Has no DFP_ name constant, so the name-based accessors and validate do not handle it.
	 */
	private String arraySeparator;

	/**
	 * The reading preset uses two-digit years "yy" in both patterns, while the writing preset
	 * differs only in four-digit "yyyy". Both set an empty thousands separator and leave
	 * arraySeparator null.
	 */
	public static DataFormatParameters createDefaultReadingDFP() {
		DataFormatParameters dfp = new DataFormatParameters();
		dfp.setDayFormat("yy-MM-dd");
		dfp.setDateTimeFormat("yy-MM-dd HH:mm:ss");
		dfp.setDateFormatLocale("en_US");
		dfp.setDecimalSeparator(".");
		dfp.setThousandsSeparator("");
		dfp.setTrueValue("true");
		dfp.setFalseValue("false");
		return dfp;
	}

	public static DataFormatParameters createDefaultWritingDFP() {
		DataFormatParameters dfp = new DataFormatParameters();
		dfp.setDayFormat("yyyy-MM-dd");
		dfp.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
		dfp.setDateFormatLocale("en_US");
		dfp.setDecimalSeparator(".");
		dfp.setThousandsSeparator("");
		dfp.setTrueValue("true");
		dfp.setFalseValue("false");
		return dfp;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		String dtFormat = getDateTimeFormat();
		// Null and empty patterns are skipped, so an unset format never draws an error.
		if (dtFormat != null && !"".equals(dtFormat)) {
			try {
				// Only the constructor's IllegalArgumentException for a malformed pattern is
				// caught; the object itself is discarded.
				new SimpleDateFormat(getDateTimeFormat());
			} catch (IllegalArgumentException e) {
				ctx.addMessage(Severity.ERROR, "tasks.format.datetime_invalid", new Object[] { dtFormat },
						path.addProperty("dateTimeFormat").getPath());
			}
		}

		String dFormat = getDayFormat();
		if (dFormat != null && !"".equals(dFormat)) {
			try {
				new SimpleDateFormat(getDayFormat());
			} catch (IllegalArgumentException e) {
				// Same message key as the date-time check; only the property path differs.
				ctx.addMessage(Severity.ERROR, "tasks.format.datetime_invalid", new Object[] { dFormat },
						path.addProperty("dayFormat").getPath());
			}
		}

		try {
			// Length is measured after unescaping, so an escape such as "\t" counts as one
			// character and passes, while ", " counts as two and is reported. An empty string has
			// length 0 and passes, and a value that cannot be unescaped adds no message here.
			if (getThousandsSeparator() != null && StringEscapes.unescape(getThousandsSeparator()).length() > 1)
				ctx.addMessage(Severity.ERROR, "tasks.format.one_char_exp", new Object[] { DFP_THOUSANDS_SEPARATOR },
						path.addProperty(DFP_THOUSANDS_SEPARATOR).getPath());
		} catch (StringEscapes.EscapingException e) {
		}

		try {
			if (getDecimalSeparator() != null && StringEscapes.unescape(getDecimalSeparator()).length() > 1)
				ctx.addMessage(Severity.ERROR, "tasks.format.one_char_exp", new Object[] { DFP_DECIMAL_SEPARATOR },
						path.addProperty(DFP_DECIMAL_SEPARATOR).getPath());
		} catch (StringEscapes.EscapingException e) {
		}

	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies the field references; because the class implements Cloneable,
			// the catch cannot run in practice.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	public String getPropertyValue(String propName) {
		// null is rejected before any comparison.
		if (propName == null)
			throw new IllegalArgumentException("DataFormatParameters: null argument atribute");

		// Names must exactly equal one of the seven DFP_ constants; "arraySeparator" or any other
		// name throws IllegalArgumentException.
		if (propName.equals(DFP_DAY_FORMAT))
			return getDayFormat();
		else if (propName.equals(DFP_DATETIME_FORMAT))
			return getDateTimeFormat();
		else if (propName.equals(DFP_DATE_FORMAT_LOCALE))
			return getDateFormatLocale();
		else if (propName.equals(DFP_DECIMAL_SEPARATOR))
			return getDecimalSeparator();
		else if (propName.equals(DFP_FALSE_VALUE))
			return getFalseValue();
		else if (propName.equals(DFP_THOUSANDS_SEPARATOR))
			return getThousandsSeparator();
		else if (propName.equals(DFP_TRUE_VALUE))
			return getTrueValue();
		else
			throw new IllegalArgumentException("Unknown attribute :" + propName);
	}

	public void setPropertyValue(String propName, String value) {
		if (propName == null)
			throw new IllegalArgumentException("DataFormatParameters: null argument atribute");

		// Mirrors getPropertyValue, so any name readable there can be set here; the value is
		// stored as given, with no validation.
		if (propName.equals(DFP_DAY_FORMAT))
			setDayFormat(value);
		else if (propName.equals(DFP_DATETIME_FORMAT))
			setDateTimeFormat(value);
		else if (propName.equals(DFP_DATE_FORMAT_LOCALE))
			setDateFormatLocale(value);
		else if (propName.equals(DFP_DECIMAL_SEPARATOR))
			setDecimalSeparator(value);
		else if (propName.equals(DFP_FALSE_VALUE))
			setFalseValue(value);
		else if (propName.equals(DFP_THOUSANDS_SEPARATOR))
			setThousandsSeparator(value);
		else if (propName.equals(DFP_TRUE_VALUE))
			setTrueValue(value);
		else
			throw new IllegalArgumentException("Unknown attribute :" + propName);
	}

	/**
	 * Delegates to DataFormatParametersUtils with only the type, so the result does not depend on
	 * this object's values.
	 */
	public String[] getRequiredPropertiesFor(DataType type) {
		return DataFormatParametersUtils.getRequiredDFPProperties(type);
	}

	/**
	 * Likewise delegates, using only the property name.
	 */
	public boolean mustBeNonEmpty(String property) {
		return DataFormatParametersUtils.mustBeNonEmpty(property);
	}

	// -------------------------- PARAMETER NAMES ------------------------------

	public static final String DFP_DAY_FORMAT = "dayFormat";

	/**
	 * The constant values equal the bean property names, so they also serve as validation path
	 * properties, as in validate's separator messages.
	 */
	public static final String DFP_DATETIME_FORMAT = "dateTimeFormat";

	public static final String DFP_DATE_FORMAT_LOCALE = "dateFormatLocale";

	public static final String DFP_DECIMAL_SEPARATOR = "decimalSeparator";

	public static final String DFP_THOUSANDS_SEPARATOR = "thousandsSeparator";

	public static final String DFP_TRUE_VALUE = "trueValue";

	public static final String DFP_FALSE_VALUE = "falseValue";

	// --------------------------- properties ----------------------------------

	@ValueList(validateMethod = "com.garnolor.dqc.commons.util.LocaleUtil.isAvailable", source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
	public String getDateFormatLocale() {
		return dateFormatLocale;
	}

	public void setDateFormatLocale(String dateFormatLocale) {
		this.dateFormatLocale = dateFormatLocale;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public String getDayFormat() {
		return dayFormat;
	}

	public void setDayFormat(String dayFormat) {
		this.dayFormat = dayFormat;
	}

	@StringWithEscapes
	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public String getFalseValue() {
		return falseValue;
	}

	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	// ----------------------------------------------------------------------------

	/**
	 * Returns thousands separator, which may contain escape sequences.
	 * 
	 * @return thousands separator
	 */
	@ForceEmptyStrings
	@StringWithEscapes
	public String getThousandsSeparator() {
		return thousandsSeparator;
	}

	public void setThousandsSeparator(String thousandsSeparator) {
		// Stores the raw text; escapes are resolved only where the value is unescaped, as in
		// validate.
		this.thousandsSeparator = thousandsSeparator;
	}

	@StringWithEscapes
	public String getArraySeparator() {
		return arraySeparator;
	}

	public void setArraySeparator(String arraySeparator) {
		this.arraySeparator = arraySeparator;
	}

}
