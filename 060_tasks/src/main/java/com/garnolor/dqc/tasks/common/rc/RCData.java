/*
 * Parses a birth-number string of 6, 9 or 10 digits into date parts, gender and bit flags. parseRC
 * returns null for a null string or maxDate. Otherwise the constructor trims and length-checks the
 * input, and analyzeRC checks the digits, runs the RCUtils mod-11 check on 10-digit input and
 * decodes year, month and day. Fields that are not reached keep the values from clear().
 */
package com.garnolor.dqc.tasks.common.rc;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This is just a class for holding parsed data from a RC.
 * It analyzes the RC, and provides information about the data, 
 * enabling to postprocess the RC.
 */

public class RCData {

  public static final int GENDER_MALE = 0;

  public static final int GENDER_FEMALE = 1;

  public static final int GENDER_UNKNOWN = 2;
  
  /**
   * Bits 0x0001 to 0x0010 are errors and together form FLAG_ERROR_MASK. FLAG_EXTENDED and
   * FLAG_ARTIFICIAL_DATE are informational and do not make isValid false.
   */
  public static final int FLAG_UNSUPPORTED_CHARS     = 0x0001;
  public static final int FLAG_INVALID_LENGTH        = 0x0002;
  public static final int FLAG_NONEXISTENT_DATE      = 0x0004;
  public static final int FLAG_INVALID_GENDER                 = 0x0008;
  public static final int FLAG_CRC_ERROR             = 0x0010;
  public static final int FLAG_EXTENDED              = 0x0100; //any style extended RC
  public static final int FLAG_ARTIFICIAL_DATE       = 0x0200; //has constant date
  public static final int FLAG_ERROR_MASK            = 0x001F;
  
  private String rcInput;
  private int readCRC;
  
  private char[] charNums;
  
  private String rcDatePart;
  private String rcTrailerPart;
  private long rcLong;
  
  private int yy; 
  private int mm; 
  private int dd; 
  
  private Date date;
  
  private int flags;
  
  int correctCRC; //-1 if length 6 or 9
  int length;
  int gender;
  
  /**
   * maxDate picks the century of the two-digit year; without it the object stays cleared. Length
   * is tested after trimming, so " 123456 " counts as 6.
   */
  private RCData(String rc, Date maxDate) {
    String trimmed = StringUtil.trimToNull(rc);
    clear();
    if (maxDate == null) {
      return;
    }
    
    if (trimmed == null || trimmed.length() != 6 && trimmed.length() != 9 && trimmed.length() != 10) {
      clear();
      length = (trimmed == null ? 0 : trimmed.length());
      addFlag(FLAG_INVALID_LENGTH);
      return;
    }
    length = trimmed.length();
    analyzeRC(trimmed, maxDate);
  }
  
  public static final RCData parseRC(String rc, Date maxDate) {
    if (rc == null || maxDate == null) {
      return null;
    }
    return new RCData(rc, maxDate);
  }

  public void clear() {
    rcTrailerPart = null;
    rcDatePart = null;
    rcInput = null;
    rcLong = -1;

    dd = -1;
    mm = -1;
    yy = -1;
    date = null;

    flags = 0;

    gender = -1;

    length = -1;
    correctCRC = -1;
    readCRC = -1;
    gender = GENDER_UNKNOWN;
  }

  private boolean checkChars() {
    for (int i = 0; i < charNums.length; i++) {
      if (charNums[i] > '9' || charNums[i] < '0') {
        addFlag(FLAG_UNSUPPORTED_CHARS);
        return false;
      }
    }
    return true;
  }

  private void analyzeRC(String rc, Date maxDate) {
    rcInput = rc;
    charNums = rcInput.toCharArray();
    // The first six characters hold year, month and day. The trailer is the remaining 3 or 4
    // characters, or empty for a 6-character input.
    rcDatePart = rcInput.substring(0,6);
    rcTrailerPart = rcInput.substring(6);

    // On a non-digit, rcLong, the CRC fields and the date parts keep their cleared values, since
    // Long.parseLong would throw on such input.
    if (checkChars()) {
      rcLong = Long.parseLong(rcInput);
      processCRC();
      processDate(maxDate);
    }
  }


  private void processCRC() {
    // Only 10-character inputs carry a check digit; for 6 and 9 both CRC fields stay -1.
    if (charNums.length < 10) {
      return;
    }

    readCRC = charNums[9] - (int)'0';

    long[] digit = new long[1];
    boolean valid = RCUtils.mod11Check(rcInput, digit);
    correctCRC = (int) digit[0];
    if (!valid) {
      addFlag(FLAG_CRC_ERROR);
    }
  }

  private Date constructDate(Date maxDate) {
    if ( mm == 0 || mm ==  50) { //special ranges reserved for RC usage
      addFlag(FLAG_ARTIFICIAL_DATE);
      return null; //no real date to construct from
    }
    
    Calendar maxCal = new GregorianCalendar();
    Calendar newCal = new GregorianCalendar();
    maxCal.setTime(maxDate);
    newCal.clear();

    int maxYear = maxCal.get(Calendar.YEAR);
    int maxYY = maxYear % 100; 
    int maxCent = maxYear - maxYY;
    // The year goes into maxDate's century unless that exceeds maxDate's two-digit year: for max
    // year 2023, yy 10 gives 2010 and yy 45 gives 1945.
    int guessYear = (yy > maxYY ? maxCent - 100 : maxCent) + yy;

    // With leniency off, getTime throws for a day the month lacks, such as 31 in month 2. This
    // becomes FLAG_NONEXISTENT_DATE and a null date.
    newCal.setLenient(false);
    newCal.set(Calendar.YEAR, guessYear);
    newCal.set(Calendar.MONTH, mm - 1);
    newCal.set(Calendar.DAY_OF_MONTH, dd);
    Date newDate = null;
    try {
      newDate = newCal.getTime();  
    } catch (IllegalArgumentException iaEx) {
      addFlag(FLAG_NONEXISTENT_DATE);
    }

    return newDate;
  }

  private boolean processGender() {
  //valid: 1-12, 21-32, 51-62, 71-82; 0 and 50 mark an artificial date
    if (mm > 70 && mm < 83  ||  mm > 50 && mm < 63) {
      gender = GENDER_FEMALE;
      if (mm > 70) {
        addFlag(FLAG_EXTENDED);
        mm -= 70;
      } else {
        mm -= 50;
      }
      return true;
    } else if (mm > 20 && mm < 33  ||  mm > 0 && mm < 13) {
      if (mm > 20) {
        addFlag(FLAG_EXTENDED);
        mm -= 20;
      }
      gender = GENDER_MALE;
      return true;
    } else if (mm == 0  ||  mm == 50) {
      gender = (mm == 0 ? GENDER_MALE : GENDER_FEMALE);
      addFlag(FLAG_ARTIFICIAL_DATE);
      return true; //no more info can be extracted here
    } else {
      addFlag(FLAG_INVALID_GENDER);
      gender = GENDER_UNKNOWN;
      return false;
    }
  }
  
  /**
   * Changes the date's year only if its last two digits equal yy; for example, 2045 may replace
   * 1945 for yy 45. Otherwise, or without a date, it returns false.
   */
  public boolean updateYear(int newYear) {
    if (yy != newYear % 100  ||  date == null) {
      return false;
    }
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    cal.set(Calendar.YEAR, newYear);
    date = cal.getTime();
    return true;
  }
  
  private void processDate(Date maxDate) {
    
    yy = getTwoDigitNumber(charNums, 0);
    mm = getTwoDigitNumber(charNums, 2);
    dd = getTwoDigitNumber(charNums, 4);
    
    if (!processGender()) {
      return; //month part is invalid, no date can be constructed
    }
    
    date = constructDate(maxDate);
  }

  private int getTwoDigitNumber(char[] nums, int index) {
    return (nums[index] - (int)'0') * 10 + (nums[index+1] - (int)'0'); 
  }

  /**
   * Requires every bit of the argument to be set, while hasSomeFlag requires at least one.
   */
  public boolean hasFlag(int flag) {
    return (this.flags & flag) == flag;
  }
  
  public boolean hasSomeFlag(int flags) {
    return (this.flags & flags) != 0;
  }
  
  private void addFlag(int flag) {
    this.flags |= flag;
  }
  
  public boolean hasValidSize() {
    return length == 6 || length == 9 || length == 10;
  }
  
  public int getGender() {
    return gender;
  }

  public boolean isValid() {
    return (flags & FLAG_ERROR_MASK) == 0;   //no error flag set
  }
  
  public String getInputRC() {
    return rcInput;
  }
  
  public String getDatePart() {
    return rcDatePart;
  }
 
  public String getTrailerPart() {
    return rcTrailerPart;
  }

  public long getRcAsLong() {
    return rcLong;
  }

  public int getYY() { return yy;}
  public int getMM() { return mm;}
  public int getDD() {return dd;}
  public Date getDate() { return date;}

  public int getLength() {
    return length;
  }

  public int getReadCRC() {
    return readCRC;
  }

  public int getCorrectCRC() {
    return correctCRC;
  }

  /**
   * CRC errors and the artificial-date flag are not counted, so a number with a wrong check digit
   * can still have a usable date part.
   */
  public boolean hasValidDatePart() {
    return !hasSomeFlag(FLAG_UNSUPPORTED_CHARS | FLAG_INVALID_LENGTH | FLAG_NONEXISTENT_DATE | FLAG_INVALID_GENDER);
  }
}
