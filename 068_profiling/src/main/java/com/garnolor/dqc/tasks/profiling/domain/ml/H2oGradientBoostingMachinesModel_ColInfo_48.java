/*
 * Fills a 33-entry table of pattern strings once at class initialization through the nested fill
 * method, in ascending String.compareTo order, so shorter prefixes such as "N" come before their
 * extensions "N N" and "N N N".
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_48 implements Serializable {
  /**
   * Must equal the number of slots fill writes; a mismatch breaks class initialization.
   */
  public static final String[] VALUES = new String[33];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_48_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_48_0 implements Serializable {
    static final void fill(String[] sa) {
      sa[0] = "D-()N-N";
      sa[1] = "DL";
      sa[2] = "N";
      sa[3] = "N N";
      sa[4] = "N N N";
      sa[5] = "N W W";
      sa[6] = "N W W W";
      sa[7] = "N W W W W";
      sa[8] = "N-(N)N-N";
      sa[9] = "N-(N)N-N, W W";
      sa[10] = "N-(N)N-N, W@N.W";
      sa[11] = "N-N";
      sa[12] = "N-N-N-N";
      sa[13] = "W";
      sa[14] = "W (W)";
      sa[15] = "W L'W";
      sa[16] = "W N";
      sa[17] = "W N. W N";
      sa[18] = "W W";
      sa[19] = "W W W N/N";
      sa[20] = "W W W W";
      sa[21] = "W W W. N";
      sa[22] = "W W.W";
      sa[23] = "W W.WD";
      // Sits after "W W.WD" and before "W.DW" because '-' codes between space and '.'.
      sa[24] = "W-W";
      sa[25] = "W.DW";
      sa[26] = "W.W";
      sa[27] = "W://W.W.W/W/N.W";
      sa[28] = "W://W.W/NLN.W/DWDW/W";
      sa[29] = "W@W-W.W, W W";
      sa[30] = "WDL@W.W";
      sa[31] = "WNW";
      sa[32] = "W_W.W@WDW.W";
    }
  }
}
