/*
 * Fills a 45-entry table of short pattern strings once at class initialization through the nested
 * fill method, which assigns each slot by literal index. The entries are kept in ascending
 * String.compareTo order, so symbols rank by character code: '+' before '-', space before '-', and
 * '.' before '/'.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_47 implements Serializable {
  public static final String[] VALUES = new String[45];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_47_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_47_0 implements Serializable {
    static final void fill(String[] sa) {
      // Leading '+' and '-' entries come first because both characters code below digits and
      // letters.
      sa[0] = "+N";
      sa[1] = "+N N N N";
      sa[2] = "-(N)N-N";
      sa[3] = "-(N)N-N, W W";
      sa[4] = "-N";
      sa[5] = "D-(N)N-N";
      sa[6] = "D.D";
      sa[7] = "D.N";
      sa[8] = "L.L. W N";
      sa[9] = "LDL DLD";
      sa[10] = "N N";
      sa[11] = "N N N";
      sa[12] = "N W";
      sa[13] = "N W W";
      sa[14] = "N-(N)N-N";
      sa[15] = "N-(N)N-N, W W";
      sa[16] = "N-(N)N-N, W@W.W";
      sa[17] = "N-N";
      sa[18] = "N-N-N";
      sa[19] = "N.D";
      sa[20] = "N.N.N.N";
      sa[21] = "W";
      sa[22] = "W (W)";
      sa[23] = "W N. W N/N";
      sa[24] = "W W";
      sa[25] = "W W / W W";
      sa[26] = "W W W W";
      sa[27] = "W W W W (W) N";
      sa[28] = "W W W W N";
      sa[29] = "W W W. N";
      sa[30] = "W W[L]";
      sa[31] = "W. W,W";
      sa[32] = "W.W";
      sa[33] = "W.W$";
      sa[34] = "W.W@W.W";
      sa[35] = "W://W.W.W";
      sa[36] = "W://W.W.W/W/N/N/";
      sa[37] = "W://W.W/NLN.W/WN/W";
      sa[38] = "W@WD.W, W W";
      sa[39] = "W@WN.W, W W";
      sa[40] = "WN@W-W.W";
      sa[41] = "WNW";
      sa[42] = "W_W.W@_W.W";
      sa[43] = "W_W_W.W";
      sa[44] = "W|W";
    }
  }
}
