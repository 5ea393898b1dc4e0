/*
 * Builds a 19-entry string table once at class initialization through the nested fill method, in
 * ascending String.compareTo order; case variants such as "Female" at 11 and "female" at 16 take
 * separate slots, capitals first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_44 implements Serializable {
  /**
   * Must match the count of slots fill writes.
   */
  public static final String[] VALUES = new String[19];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_44_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_44_0 implements Serializable {
    static final void fill(String[] sa) {
      sa[0] = "-";
      sa[1] = "0";
      sa[2] = "0 Block of GRANVILLE WY";
      sa[3] = "1";
      sa[4] = "Alberta";
      sa[5] = "Atheism";
      sa[6] = "Barack Obama";
      sa[7] = "Barcelona";
      sa[8] = "China";
      sa[9] = "Enterprise";
      sa[10] = "F";
      sa[11] = "Female";
      sa[12] = "Georgia";
      sa[13] = "Hlavní město Praha";
      sa[14] = "M";
      sa[15] = "brand";
      sa[16] = "female";
      sa[17] = "male";
      sa[18] = "muž";
    }
  }
}
