/*
 * Fills a 12-entry string table once at class initialization through the nested fill method, in
 * ascending String.compareTo order, which puts "Male" at 6 and "male" at 11 as distinct entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_46 implements Serializable {
  public static final String[] VALUES = new String[12];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_46_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_46_0 implements Serializable {
    static final void fill(String[] sa) {
      sa[0] = "0.2";
      sa[1] = "10";
      sa[2] = "2";
      sa[3] = "500 Block of ULLOA ST";
      sa[4] = "Hillary Clinton";
      sa[5] = "Jihomoravský";
      sa[6] = "Male";
      sa[7] = "Manitoba";
      sa[8] = "South Korea";
      sa[9] = "Tennessee";
      sa[10] = "Unknown";
      sa[11] = "male";
    }
  }
}
