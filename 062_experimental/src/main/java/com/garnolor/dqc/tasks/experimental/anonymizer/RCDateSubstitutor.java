package com.garnolor.dqc.tasks.experimental.anonymizer;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.tasks.common.rc.RCEra;
import com.garnolor.dqc.tasks.common.rc.RCUtils;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Utility class, which substitute dates with their "corresponding" but different ones for rodne cisla anonymisation.
 *
 */
public class RCDateSubstitutor {

    //number of remaining years after which the allowed shift range grows by one year
    private static final long YEARS_PER_RANGE_INC = 3;

    //the same interval expressed in days
    private static final long YEARS_PER_RANGE_INC_DAYS = RCDateSubstitutor.DAYS_PER_YEAR * YEARS_PER_RANGE_INC;

    //Minimum interval expressed in days between start date and stop date. It is enforced in RCDateSubstitutor constructor.
    public static final int MIN_INTERVAL_DAYS = 365;

    /**
     * A fixed 365-day year; leap days are ignored in range sizing.
     */
    private static final long DAYS_PER_YEAR = 365;

    private static final long MILLIS_PER_DAY = (long) (24 * 60 * 60 * 1000);

    private long[] substitutions;

    private final RCEra[] eras;

    private long millisRange;

    private int dayRange;

    private long startDateRep;

    /**
     * SecureRandom makes the substitution table unpredictable, and it differs on each
     * construction.
     */
    private Random randomizer = new SecureRandom();

    /**
     * Precomputes one substitute for every day from startDate to stopDate inclusive, so lookups
     * are a plain array index.
     */
    public RCDateSubstitutor(Date startDate, Date stopDate) {
        String[] result = new String[1];
        if (!checkRanges(startDate, stopDate, result)) {
            throw new IllegalArgumentException(result[0]);
        }
        this.eras = RCUtils.createEras(startDate, stopDate);
        startDateRep = startDate.getTime();
        millisRange = stopDate.getTime() - startDateRep;

        // Whole days in the interval, measured in local time; the table has dayRange + 1 entries
        // so the stop day is included.
        dayRange = (int) ((millisRange + localOffset(stopDate.getTime()) - localOffset(startDateRep)) / MILLIS_PER_DAY);

        substitutions = new long[dayRange + 1];
        generateSubstitutions();
    }

    private static long localOffset(long time) {
        return TimeZone.getDefault().getOffset(time);
    }

    private static boolean isDateBetween(Date checkDate, Date start, Date stop) {
        if (checkDate.before(start) || checkDate.after(stop)) {
            return false;
        }
        return true;
    }

    private static boolean checkStartStopRange(Date startDate, Date stopDate, Date datePoint, String[] error) {
        // Rejects a start date that lies within the 365 days before datePoint, or a stop date that
        // lies in datePoint through the 364 days after it, so the interval does not end or begin
        // right beside an RC boundary.
        if (isDateBetween(startDate, DateUtil.datetimeAdd(datePoint, -MIN_INTERVAL_DAYS, Calendar.DAY_OF_MONTH),
                DateUtil.datetimeAdd(datePoint, -1, Calendar.DAY_OF_MONTH))) {
            error[0] = "Start date is too close to date " + datePoint;
            return false;
        }

        if (isDateBetween(stopDate, datePoint, DateUtil.datetimeAdd(datePoint, MIN_INTERVAL_DAYS - 1, Calendar.DAY_OF_MONTH))) {
            error[0] = "Stop date is too close to date " + datePoint;
            return false;
        }

        return true;
    }

    /**
     * Checks if the provided pair of start/stop dates make "valid" ranges for this component. The interval expressed
     * by the provided dates must be at least 365 days wide and its start and stop must not lie too close to the dates
     * important for RC substitution (change of RC length, change to the extended date style). The error message is
     * stored in error[0].
     */
    public static boolean checkRanges(Date start, Date stop, String[] error) {
        if (!start.before(stop)) {
            error[0] = "Stop date is before start date";
            return false;
        }
        // Integer division drops partial days, so the span must cover 365 whole days.
        if ((((stop.getTime() - start.getTime()) / MILLIS_PER_DAY) < MIN_INTERVAL_DAYS)) {
            error[0] = "Interval between start and stop must be at least 365 days";
            return false;
        }

        if (!checkStartStopRange(start, stop, RCUtils.RC_LEN_CHANGE_DATE, error)) {
            return false;
        }

        if (!checkStartStopRange(start, stop, RCUtils.RC_EXT_STYLE_DATE, error)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a nonzero random shift in roughly (-range/2, range/2) days. The loop retries a zero
     * so no date maps to itself. A range of 1 can only produce 0 and would loop forever.
     */
    private int getShift(int range) {
        if (range == 0) {
            throw new IllegalStateException("Cannot generate number from zero range.");
        }

        int rand;

        do {
            rand = (int) (randomizer.nextInt() / (float) Integer.MAX_VALUE * ((float) range / 2));
        } while (rand == 0);

        return rand;
    }

    private void generateSubstitutions() {
        Date tmp = new Date();
        int current = 0;

        long millisSinceStart = 0;

        while (current <= dayRange) {
            tmp.setTime(startDateRep + millisSinceStart);

            final long currentDay = DateUtil.dateTrunc(tmp, Calendar.DAY_OF_MONTH).getTime();

            final RCEra origEra = getDateEra(currentDay);
            // The allowed shift shrinks toward the stop date: one year plus one year for every 3
            // remaining years. Example: with 1095 days left, this is (1 + 1) * 365 = 730. The
            // era's own width caps it below.
            int cRange = (int) ((1.0f + ((float) (dayRange - current) / (YEARS_PER_RANGE_INC_DAYS))) * DAYS_PER_YEAR);
            int range = origEra.getRangeDays() < cRange ? origEra.getRangeDays() : cRange;

            long shiftMillis = getShift(range) * MILLIS_PER_DAY;

            tmp.setTime(currentDay + shiftMillis);

            // shift in the opposite direction when the shifted date leaves the era
            if (getDateEra(currentDay) != getDateEra(tmp)) {
                tmp.setTime((-shiftMillis) + currentDay);
            }

            tmp = DateUtil.dateTrunc(tmp, Calendar.DAY_OF_MONTH);

            substitutions[current] = tmp.getTime();

            current++;
            millisSinceStart += MILLIS_PER_DAY;
        }
    }

    /**
     * Returns substitution date for provided input date, or null when the date is null or out of range.
     */
    public Date getSubstitutionDateFor(Date date) {

        if (date == null) {
            return null;
        }

        if (isInRanges(date)) {
            long millis = date.getTime() + localOffset(date.getTime()) - startDateRep - localOffset(startDateRep);
            // The index comes from the local-time millisecond difference divided by whole days, so
            // any time within a day maps to that day's entry.
            return new Date(substitutions[(int) (millis / MILLIS_PER_DAY)]);
        }

        return null;

    }

    public RCEra[] getEras() {
        return eras;
    }

    public RCEra getDateEra(Date date) {
        if (date == null) {
            return null;
        }

        return getDateEra(date.getTime());
    }

    public RCEra getDateEra(long date) {
        // Dates before the first era, or outside every era, have no era and return null.
        if (eras == null || eras.length == 0 || date < eras[0].getEraStart()) {
            return null;
        }

        for (int i = 0; i < eras.length; i++) {

            if (date >= eras[i].getEraStart() && date <= eras[i].getEraStop()) {
                return eras[i];
            }
        }

        return null;

    }

    /**
     * Checks whether provided date lies in valid range for anonymisation.
     */
    public boolean isInRanges(Date date) {

        if (date == null) {
            return false;
        }

        // Both ends are inclusive, and the check is on exact milliseconds from the start date.
        return date.getTime() >= startDateRep && date.getTime() <= (startDateRep + millisRange);
    }

}
