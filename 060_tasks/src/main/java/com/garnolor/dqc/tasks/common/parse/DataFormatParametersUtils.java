package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.ArrayParseStrategy;
import com.garnolor.dqc.io.parse.BinaryParseStrategy;
import com.garnolor.dqc.io.parse.BooleanParseStrategy;
import com.garnolor.dqc.io.parse.DateParseStrategy;
import com.garnolor.dqc.io.parse.FloatParseStrategy;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.parse.IntegerParseStrategy;
import com.garnolor.dqc.io.parse.LongParseStrategy;
import com.garnolor.dqc.io.parse.StringParseStrategy;
import com.garnolor.dqc.io.parse.StructParseStrategy;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Common functions for manipulation with {@link DataFormatParameters} object.
 */

public class DataFormatParametersUtils {
  /**
   * Every missing property is reported under the same message key; only the property name passed
   * as the argument tells the errors apart.
   */
  private static void setDFPError(IValidationContext ctx, PathContext path, String message) {
    ctx.addMessage(Severity.ERROR, "tasks.dfputils.dfp_element_missing", new Object[] {message}, path.getPath());
  }

  /**
   * Returns list of DFP properties that must be specified for formatting data of given type.
   * 
   * @param type data type
   * @return array of required prop.names
   */
  public static String[] getRequiredDFPProperties(DataType type) {
    return getRequiredDFPProperties(DataTypeEnum.from(type));
  }

  /**
   * Returns list of DFP properties that must be specified for formatting data of given type.
   * 
   * @param type data type
   * @return array of required prop.names
   */
  public static String[] getRequiredDFPProperties(DataTypeEnum type) {
    // Types not listed here, such as STRING, STRUCT, BINARY or arrays, need no format properties
    // and get an empty array.
    if (type == DataTypeEnum.BOOLEAN)
      return new String[]{"trueValue", "falseValue"};
    else if (type == DataTypeEnum.DATETIME)
      return new String[]{"dateTimeFormat", "dateFormatLocale"};
    else if (type == DataTypeEnum.DAY)
      return new String[]{"dayFormat", "dateFormatLocale"};

    else if (type == DataTypeEnum.INTEGER || type == DataTypeEnum.LONG) {
      return new String[]{"thousandsSeparator"};
    }
    else if (type == DataTypeEnum.FLOAT) {
      return new String[]{"thousandsSeparator", "decimalSeparator"};
    }
    else
      return new String[]{}; //no need to configure anything
  }

  /**
   * Returns whether the given dfpProperty must be nonempty
   */
  public static boolean mustBeNonEmpty(String dfpProperty) {
    // The thousands separator may be blank, meaning no grouping, so it is required but may be
    // empty; a null name never counts as required.
    return dfpProperty != null && !dfpProperty.equals("thousandsSeparator");
  }

  /**
   * Validate that everything that is necessary for formatting this
   * data type is set in the given DFP.
   * If validation fail, errors are added to the ValidationContext and false is returned.
   *
   * @param type data type
   * @param dfp  DataFormatParameters object
   * @param ctx  ValidationContext - errors are added to this context
   * @param path path used for adding errors
   * @return true if validation is success
   */
  public static boolean validateFormattingData(DataTypeEnum type, DataFormatParameters dfp, IValidationContext ctx, PathContext path) {
    if (dfp == null)
      throw new IllegalArgumentException("Error formatting data, DFP is null");

    // Every missing property is reported, not only the first, so the caller sees all errors in one
    // pass.
    String[] reqProps = getRequiredDFPProperties(type);
    boolean result = true;
    for (int i = 0; i < reqProps.length; i++) {
      String value = dfp.getPropertyValue(reqProps[i]);
      // Whitespace-only values count as empty because of the trim, but an empty thousands
      // separator is still accepted.
      if (StringUtil.trimToNull(value) == null && mustBeNonEmpty(reqProps[i])) {
        setDFPError(ctx, path, reqProps[i]);
        result = false;
      }
    }
    return result;
  }

  /**
   * Returns IParseStrategy for given data type; throws IllegalStateException if the type is unsupported.
   * @param type Runtime data type 
   * @param dfp DataFormatParameters containing all format settings for parsing
   * @param lenient whether date parsing is lenient
   */
  public static IParseStrategy getParseStrategy(RuntimeDataType type, DataFormatParameters dfp, boolean lenient) {
    return getParseStrategy(type.toEnum(), dfp, lenient);
  }

  /**
   * Returns IParseStrategy for given data type; throws IllegalStateException if the type is unsupported.
   * @param type data type 
   * @param dfp DataFormatParameters containing all format settings for parsing
   * @param lenient whether date parsing is lenient
   */
  public static IParseStrategy getParseStrategy(DataType type, DataFormatParameters dfp, boolean lenient) {
    return getParseStrategy(type.toEnum(), dfp, lenient);
  }

  /**
   * Returns IParseStrategy for given data type; throws IllegalStateException if the type is unsupported.
   * @param type data type 
   * @param dfp DataFormatParameters containing all format settings for parsing
   * @param lenient whether date parsing is lenient
   */
  public static IParseStrategy getParseStrategy(DataTypeEnum type, DataFormatParameters dfp, boolean lenient) {
    // Arrays are handled before the null check on dfp, so an array type with a null dfp fails on
    // getArraySeparator rather than with the message below. The element strategy is built
    // recursively from the component type.
    if (type.isArray()) {
      DataTypeEnum compType = type.getCompType();
      return new ArrayParseStrategy(getParseStrategy(compType, dfp, lenient), compType.getTypeClass(), unescape(dfp.getArraySeparator()));
    }

    if (dfp == null)
      throw new IllegalArgumentException("Error creating parse strategy, DFP is null");

    // An enum value with no case falls out of the switch to the exception below.
    switch (type) {
      case STRING:
        return StringParseStrategy.DEFAULT;
      case INTEGER:
        // Separators are unescaped, so escape sequences in the configuration become the actual
        // characters before parsing.
        return new IntegerParseStrategy(unescape(dfp.getThousandsSeparator()));
      case LONG:
        return new LongParseStrategy(unescape(dfp.getThousandsSeparator()));
      case FLOAT:
        return new FloatParseStrategy(unescape(dfp.getThousandsSeparator()), unescape(dfp.getDecimalSeparator()));
      case BOOLEAN:
        // Boolean and date values are passed as given, without unescaping.
        return new BooleanParseStrategy(dfp.getTrueValue(), dfp.getFalseValue());
      case DAY:
        return new DateParseStrategy(dfp.getDayFormat(), dfp.getDateFormatLocale(), lenient);
      case DATETIME:
        return new DateParseStrategy(dfp.getDateTimeFormat(), dfp.getDateFormatLocale(), lenient);
      case STRUCT:
        return StructParseStrategy.DEFAULT;
      case BINARY:
        return BinaryParseStrategy.DEFAULT;
    }
    throw new IllegalStateException("unsupported column type: " + type);
  }

  /**
   * The checked escaping error is rethrown unchecked so that strategy creation needs no throws
   * clause.
   */
  private static String unescape(String val) {
    try {
      return StringEscapes.unescape(val);
    } catch (StringEscapes.EscapingException e) {
      throw new RuntimeException(e);
    }
  }

}
