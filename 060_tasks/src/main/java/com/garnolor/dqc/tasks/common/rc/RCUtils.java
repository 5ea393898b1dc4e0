package com.garnolor.dqc.tasks.common.rc;

import com.garnolor.dqc.commons.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This class incorporates functionality that is general for
 * czech birth numbers regardless of certain task.
 */
public class RCUtils {

  public static final Date RC_LEN_CHANGE_DATE = DateUtil.constructDate(1954,1,1);
  
  public static final Date RC_EXT_STYLE_DATE = DateUtil.constructDate(2004,4,1);

  private static long getLongValue(char[] nums, int start, int length) {
    long sum = 0;
    for (int i = 0; i < length; i++) {
      sum *= 10;
      sum += nums[start + i] - ((int) '0');
    }
    return sum;
  }

  private static long calculateMod11Number(long number) {
    long calcDigit = number % 11;
    // A remainder of 10 cannot be a single digit, so 0 is used as the check digit.
    if (calcDigit == 10) {
      calcDigit = 0;
    }
    return calcDigit;
  }

  /**
   * This is MOD 11 check of RC.
   *
   * @param chars array of characters to be checked
   * @param calculatedDigit RETURN PARAM _ MUST BE AN ALREADY ALLOCATED ARRAY OF SIZE 1
   * @return true if the control digit matches the calculated one
   */
  public static boolean mod11Check(char[] chars, long[] calculatedDigit) {

    if (chars == null || chars.length != 10) {
      if (calculatedDigit != null) {
        calculatedDigit[0] = -1;  //marks the result as unusable
      }
      return false;
    }

    // Only the first 9 digits form the number whose remainder mod 11 must equal the 10th digit.
    long modBase = getLongValue(chars, 0, 9);
    long ctrlDigit = chars[9] - (int) '0';
    long calcDigit = calculateMod11Number(modBase);

    if (calculatedDigit != null) {
      calculatedDigit[0] = calcDigit;
    }

    return (calcDigit == ctrlDigit);
  }

  public static boolean mod11Check(String rci, long[] calculatedDigit) {
    if (rci != null) {
      return mod11Check(rci.toCharArray(), calculatedDigit);
    } else {
      if (calculatedDigit != null) {
        calculatedDigit[0] = -1;
      }
      return false;
    }
  }

  private static String getTwoDigitString(int number) {
    return (number < 10 ? "0" : "") + String.valueOf(number);
  }
  
  /**
   * Creates new RC allocated approximately to new date
   * @param origData orig.RCData the new RC is derived from
   * @param toDate date the new RC is allocated to
   */
  public static String createShiftedRC(RCData origData, Date toDate) {

    if (origData == null || toDate == null || !origData.hasValidDatePart()) {
      return null;
    }

    Calendar cal = new GregorianCalendar();
    cal.setTime(toDate); 

    StringBuffer rc = new StringBuffer();

    int year = cal.get(Calendar.YEAR) % 100;
    rc.append(getTwoDigitString(year));

    // Calendar months are 0-based, so +1 gives 1-12 for male and +51 gives 51-62 for female.
    // GENDER_UNKNOWN is encoded as female.
    int month = cal.get(Calendar.MONTH) + (origData.getGender() == RCData.GENDER_MALE ? 1 : 51);
    if (origData.hasFlag(RCData.FLAG_EXTENDED)) {
      // Extended numbers add 20 more, giving 21-32 or 71-82, the same ranges processGender
      // decodes.
      month += 20;
    }
    rc.append(getTwoDigitString(month));
    
    
    int day = cal.get(Calendar.DAY_OF_MONTH);
    rc.append(getTwoDigitString(day));

    if (origData.getLength() == 9) {
      // A 9-digit number has no check digit, so its 3-digit trailer is copied unchanged.
      rc.append(origData.getTrailerPart());
    } else if (origData.getLength() == 10) {
      String tPart = origData.getTrailerPart().substring(0,3);
      long currentNumber = Long.parseLong(rc.toString() + tPart);
      long ctrlDigit = RCUtils.calculateMod11Number(currentNumber);

      if (origData.hasFlag(RCData.FLAG_CRC_ERROR)) {
        // Appending the digit by arithmetic loses leading zeros, for example for years 00-09, so
        // they are padded back below. The difference between the read and the correct CRC is
        // applied modulo 10, so the sum stays within the last digit and never touches the
        // previous one.
        currentNumber *= 10;
        //the difference between the read and the correct CRC of the original number is kept on the shifted number
        currentNumber += ((ctrlDigit + (origData.getReadCRC() - origData.getCorrectCRC())) % 10 + 10) % 10;
        
        //pad with leading zeros to 10 digits
        rc.setLength(0);
        rc.append(currentNumber);
        int nulls = 10 - rc.length();
        for (int i = 0; i < nulls; i++) {
          rc.insert(0, '0');
        }
        
      } else {
        rc.append(tPart).append(ctrlDigit);
      }
    }
    return rc.toString();
  }

  /**
   * Creates an array of RCEra objects, for given min. and max. RC birth dates.
   * The range is split at the RC length change date and the extended style date
   * when they lie inside it.
   */
  public static RCEra[] createEras(Date dateMin, Date dateMax) {
    List eras = new ArrayList();
    List tresholds = new ArrayList();

    //add era bounds where RC series change
    tresholds.add(dateMin);
    tresholds.add(dateMax);
    // Change dates are added only when strictly inside the range, so a change date equal to a
    // bound does not create an empty era.
    if (RC_LEN_CHANGE_DATE.after(dateMin) && RC_LEN_CHANGE_DATE.before(dateMax)) {
      tresholds.add(RC_LEN_CHANGE_DATE);
    }
    if (RC_EXT_STYLE_DATE.after(dateMin) && RC_EXT_STYLE_DATE.before(dateMax)) {
      tresholds.add(RC_EXT_STYLE_DATE);
    }

    Date[] array = (Date[]) tresholds.toArray(new Date[tresholds.size()]);
    Arrays.sort(array);

    for (int i = 0; i < array.length - 1; i++) {
      
      // The length and extended style of an era are decided by its start date alone, which the
      // split points above make valid for the whole era.
      int rcLen = array[i].before(RC_LEN_CHANGE_DATE) ? 9 : 10;
      boolean ext = !(array[i].before(RC_EXT_STYLE_DATE));
      // Every era but the last ends one unit before the next boundary so eras do not overlap; the
      // last one keeps dateMax itself.
      Date stopDate = (i == array.length - 2 ? array[i + 1] : DateUtil.datetimeAdd(array[i + 1], new Integer(-1), 5));

      eras.add(new RCEra(array[i], stopDate, rcLen, ext));
    }

    return (RCEra[])eras.toArray(new RCEra[eras.size()]);
  }

}
