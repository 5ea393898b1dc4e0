package com.garnolor.dqc.tasks.common.rc;

import com.garnolor.dqc.commons.util.DateUtil;

import java.util.Date;

/**
 * Utility class used to describe one era of a RC (birth number):
 * a date range together with the RC length and whether extended style RC's are used in it.
 */

public class RCEra {
  
  private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
  
  long dateStart;
  long dateStop;
  long range;
  int rangeDays;
  int rcLen;
  boolean haveExtended;
  
  
  public RCEra(Date dateStart, Date dateStop, int rcLen, boolean haveExtended) {
    // Both bounds are truncated to the start of the day. The order check below uses the
    // untruncated values, so two times on the same day pass it but give a range of 0 days.
    this.dateStart = DateUtil.dateTrunc(dateStart, 5).getTime();
    this.dateStop = DateUtil.dateTrunc(dateStop, 5).getTime();
    if (dateStart.getTime() >= dateStop.getTime()) {
      throw new IllegalArgumentException("Stop date is equal or before start date");
    }
    range = this.dateStop - this.dateStart;
    // Example: bounds 1 Jan and 11 Jan give 10 days. A daylight-saving shift inside the range can
    // make the millisecond difference a little short, and integer division then drops a day.
    rangeDays = (int) (range / MILLIS_PER_DAY);
    this.rcLen = rcLen;
    this.haveExtended = haveExtended;
  }
  
  public boolean isDayInside(Date date) {
    // Both ends are inclusive, and dateStop is the start of its day, so later times on the stop
    // day fall outside.
    return (date.getTime() >= dateStart && date.getTime() <= dateStop); 
  }
  
  public long getEraStart(){
    return dateStart;
  }
  
  public long getEraStop(){
    return dateStop;
  }
  
  public int getRangeDays(){
    return rangeDays;
  }
  
  public long getRangeMillis(){
    return range;
  }
  
  
}
