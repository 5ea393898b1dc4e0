/*
 * Supplies VALUES, a table of 45 strings made of capital letters, spaces and punctuation, which
 * the nested fill method assigns once at class initialization. Entries follow ascending
 * String.compareTo order, which here depends mostly on punctuation codes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_47 implements Serializable {
   /**
    * 45 slots, matching indices 0 to 44 in fill.
    */
   public static final String[] VALUES = new String[45];

   static {
      H2oRandomForestModelString_ColInfo_47_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_47_0 implements Serializable {
      static final void fill(String[] target) {
         // '+' (43) sorts before '-' (45), so the entries starting with "+" come first.
         target[0] = "+N";
         target[1] = "+N N N N";
         target[2] = "-(N)N-N";
         target[3] = "-(N)N-N, W W";
         target[4] = "-N";
         target[5] = "D-(N)N-N";
         target[6] = "D.D";
         target[7] = "D.N";
         target[8] = "L.L. W N";
         target[9] = "LDL DLD";
         target[10] = "N N";
         target[11] = "N N N";
         target[12] = "N W";
         target[13] = "N W W";
         target[14] = "N-(N)N-N";
         target[15] = "N-(N)N-N, W W";
         target[16] = "N-(N)N-N, W@W.W";
         target[17] = "N-N";
         target[18] = "N-N-N";
         target[19] = "N.D";
         target[20] = "N.N.N.N";
         target[21] = "W";
         target[22] = "W (W)";
         target[23] = "W N. W N/N";
         target[24] = "W W";
         target[25] = "W W / W W";
         target[26] = "W W W W";
         target[27] = "W W W W (W) N";
         target[28] = "W W W W N";
         target[29] = "W W W. N";
         target[30] = "W W[L]";
         target[31] = "W. W,W";
         target[32] = "W.W";
         target[33] = "W.W$";
         target[34] = "W.W@W.W";
         target[35] = "W://W.W.W";
         target[36] = "W://W.W.W/W/N/N/";
         target[37] = "W://W.W/NLN.W/WN/W";
         target[38] = "W@WD.W, W W";
         target[39] = "W@WN.W, W W";
         target[40] = "WN@W-W.W";
         target[41] = "WNW";
         target[42] = "W_W.W@_W.W";
         target[43] = "W_W_W.W";
         target[44] = "W|W";
      }
   }
}
