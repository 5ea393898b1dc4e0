/*
 * Fills a 19-entry string table once at class initialization through the nested fill method,
 * ordered by String.compareTo, so "1100 Block of PORTOLA DR" follows "10" and "žena" sorts last
 * because ž lies beyond ASCII.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_45 implements Serializable {
  public static final String[] VALUES = new String[19];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_45_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_45_0 implements Serializable {
    /**
     * Only assigns into sa; callers must supply at least 19 slots.
     */
    static final void fill(String[] sa) {
      sa[0] = "0.1";
      sa[1] = "1";
      sa[2] = "10";
      sa[3] = "1100 Block of PORTOLA DR";
      sa[4] = "British Columbia";
      sa[5] = "Female";
      sa[6] = "Feminist Movement";
      sa[7] = "Japan";
      sa[8] = "Jihočeský";
      sa[9] = "Kentucky";
      sa[10] = "M";
      sa[11] = "Madrid";
      sa[12] = "Male";
      sa[13] = "Mitt Romney";
      sa[14] = "Z";
      sa[15] = "female";
      sa[16] = "male";
      sa[17] = "women";
      sa[18] = "žena";
    }
  }
}
