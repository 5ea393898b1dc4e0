/*
 * Fills a 36-entry table of pattern strings once at class initialization through the nested fill
 * method, ordered by String.compareTo; position is the only key, so an inserted entry renumbers
 * all later ones.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_49 implements Serializable {
  public static final String[] VALUES = new String[36];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_49_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_49_0 implements Serializable {
    static final void fill(String[] sa) {
      // Sorts first because 'D' is the lowest leading character among the entries.
      sa[0] = "D,NL+N";
      sa[1] = "L. W W";
      sa[2] = "LDL";
      sa[3] = "N";
      sa[4] = "N DW W";
      sa[5] = "N N N N";
      sa[6] = "N W";
      sa[7] = "N W W W";
      sa[8] = "N-(N)N-N, W@W-W.W";
      sa[9] = "N-N";
      sa[10] = "N/N/N";
      sa[11] = "NW";
      sa[12] = "W";
      sa[13] = "W (W)";
      sa[14] = "W L.L.";
      sa[15] = "W N";
      sa[16] = "W N. W N";
      sa[17] = "W W";
      sa[18] = "W W N";
      sa[19] = "W W N/N";
      sa[20] = "W W W";
      sa[21] = "W W W.W";
      sa[22] = "W W.W";
      sa[23] = "W, W W W W";
      sa[24] = "W. W";
      // Precedes "W.WDW" since '/' codes below 'D'.
      sa[25] = "W.W/W/W/N";
      sa[26] = "W.WDW";
      sa[27] = "W://W.W/NLN.W/W/N";
      sa[28] = "WD@W.W, W W";
      sa[29] = "WDL";
      sa[30] = "WDL@W.W.W";
      sa[31] = "WDWN";
      sa[32] = "WN DW";
      sa[33] = "WNWN";
      sa[34] = "W_W.W";
      sa[35] = "W_W.W@W_W.W";
    }
  }
}
