/*
 * Describes the layout of a delimited text file: encoding, separators, string qualifier and its
 * escape, header line count and maximum line length. The static create methods build instances and
 * set every field. createUirAdrMetadata copies a fixed private template and then replaces its
 * encoding. getEffectiveValue turns a stored setting into the text that is actually used.
 */
package com.garnolor.dqc.tasks.addresses.metadata;

import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

public class CsvMetaData {
  /**
   * Arguments follow create's order. The field separator is a comma, and the qualifier and its
   * escape are both a single quote. The record separator is stored as the two characters backslash
   * and n, the escaped form that getEffectiveValue passes through StringEscapes.unescape.
   */
  private static final CsvMetaData UIR_ADR_METADATA = CsvMetaData.create(65536, "windows-1250", ",", "\'", "\'", "\\n");
  private String encoding;
  private String fieldSeparator;
  private String recordSeparator;
  private String stringQualifier;
  private String stringQualifierEscapeSequence;
  private int numberOfLinesInHeader;
  private int maxLineLength;

  /**
   * Copies all seven fields one by one, and the String fields refer to the same immutable strings.
   * A null other throws NullPointerException on the first getter.
   */
  public static CsvMetaData create(CsvMetaData other) {
    CsvMetaData md = new CsvMetaData();
    md.setEncoding(other.getEncoding());
    md.setFieldSeparator(other.getFieldSeparator());
    md.setRecordSeparator(other.getRecordSeparator());
    md.setStringQualifier(other.getStringQualifier());
    md.setStringQualifierEscapeSequence(other.getStringQualifierEscapeSequence());
    md.setNumberOfLinesInHeader(other.getNumberOfLinesInHeader());
    md.setMaxLineLength(other.getMaxLineLength());
    return md;
  }

  public static CsvMetaData create(int maxLineLength, String encoding, String fieldSeparator, String stringQualifier,
      String stringQualifierEscape, String recordSeparator) {
    CsvMetaData md = new CsvMetaData();
    md.setEncoding(encoding);
    md.setFieldSeparator(fieldSeparator);
    md.setRecordSeparator(recordSeparator);
    md.setStringQualifier(stringQualifier);
    md.setStringQualifierEscapeSequence(stringQualifierEscape);
    // The header line count is always zero here, so set it afterwards if the file has a header.
    md.setNumberOfLinesInHeader(0);
    md.setMaxLineLength(maxLineLength);
    return md;
  }

  public static CsvMetaData createUirAdrMetadata(String encoding) {
    // Working on a copy keeps the shared template unchanged when a caller later calls setters on
    // the result.
    CsvMetaData md = CsvMetaData.create(UIR_ADR_METADATA);
    md.setEncoding(encoding);
    md.setNumberOfLinesInHeader(0);
    return md;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getFieldSeparator() {
    return fieldSeparator;
  }

  public void setFieldSeparator(String lineSeparator) {
    this.fieldSeparator = lineSeparator;
  }

  public int getNumberOfLinesInHeader() {
    return numberOfLinesInHeader;
  }

  public void setNumberOfLinesInHeader(int numberOfLinesInHeader) {
    this.numberOfLinesInHeader = numberOfLinesInHeader;
  }

  public String getRecordSeparator() {
    return recordSeparator;
  }

  public void setRecordSeparator(String recordSeparator) {
    this.recordSeparator = recordSeparator;
  }

  public String getStringQualifier() {
    return stringQualifier;
  }

  public void setStringQualifier(String stringQualifier) {
    this.stringQualifier = stringQualifier;
  }

  public String getStringQualifierEscapeSequence() {
    return stringQualifierEscapeSequence;
  }

  public void setStringQualifierEscapeSequence(String stringQualifierEscapeSequence) {
    this.stringQualifierEscapeSequence = stringQualifierEscapeSequence;
  }

  public int getMaxLineLength() {
    return maxLineLength;
  }

  public void setMaxLineLength(int maxLineLength) {
    this.maxLineLength = maxLineLength;
  }

  /**
   * Returns null for null input, and also for text that is empty after unescaping, so an empty
   * setting counts as not set. Otherwise it returns the unescaped text. A
   * StringEscapes.EscapingException is rethrown inside the unchecked WrappingRuntimeException, so
   * callers need no throws clause.
   */
  public static String getEffectiveValue(String str) {
    if (str == null) {
      return null;
    } else {
      try {
        str = StringEscapes.unescape(str);
        return str.length() == 0 ? null : str;
      } catch (StringEscapes.EscapingException e) {
        throw new WrappingRuntimeException(e);
      }
    }
  }
}
