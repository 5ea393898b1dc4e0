/*
 * Static helpers read a 9- or 10-digit birth number held as a char array. Digits 0–5 give year,
 * month and day, and getBirthDate turns them into a Date, using getDate to reject impossible
 * dates. A tenth digit, when present, is checked against the first nine. getNumber reads fixed
 * indices, so an array shorter than six chars throws.
 */
package com.garnolor.dqc.tasks.clean;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BirthNumberUtil {
    public static Date newEraDate = getDate(2004, 4, 1);
    public static Date midEraFirst = getDate(1954, 1, 1);
    public static Date preEraLast = getDate(1953, 12, 31);

    public static boolean validateLength(char[] bn) {
        return bn.length == 9 || bn.length == 10;
    }

    public static Date getBirthDate(char[] bn) {

        // Months above 50 lose 50, and one still above 20 loses 20 and marks the post-2004 form;
        // e.g. digits 72 give 22, then 2 with the flag set.
        int month = getNumber(bn, 2, 2);
        int year = getNumber(bn, 0, 2);
        int day = getNumber(bn, 4, 2);
        boolean post2004Era = false;
        if (month > 50) month -= 50;
        if (month > 20) {
            month -= 20;
            post2004Era = true;
        }

        // Nine digits give 18xx or 19xx and ten digits give 19xx or 20xx, with a year below 54
        // moving up a century: ten digits with year 85 give 1985, and year 12 gives 2012.
        int century = (bn.length == 9 ? 1800 : 1900);
        if (year < 54) century += 100;
        Date date = getDate(century + year, month, day);
        if (date == null) return null;
        if (post2004Era && date.before(newEraDate)) return null;
        return date;
    }

    public static boolean validateBirthDateLength(char[] bn) {
        return getBirthDate(bn) != null;
    }

    public static boolean validateCheckSum(char[] bn) {
        if (bn.length == 9) return true;

        int num9 = getNumber(bn, 0, 9);
        int mod = num9 % 11;
        // Nine digits always fit in an int; a remainder of 10 is compared as 0.
        return (mod % 10 == bn[9] - '0');
    }

    private static int getNumber(char[] bn, int offset, int length) {
        int num = 0;
        int maxIndex = offset + length;
        for (int i = offset; i < maxIndex; i++) {
            num = num * 10 + (bn[i] - '0');
        }
        return num;
    }

    private static Date getDate(int year, int month, int day) {
        GregorianCalendar cal = (GregorianCalendar)GregorianCalendar.getInstance();
        if (month < 1 || month > 12) return null;
        if (day < 1 || day > 31) return null;
        cal.setLenient(true);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // Leniency lets a bad day roll over, and reading the fields back rejects it: 2001-02-30
        // becomes March 2, so the result is null.
        if (cal.get(Calendar.DAY_OF_MONTH) != day || cal.get(Calendar.MONTH) != month - 1) return null;
        return cal.getTime();
    }
}
