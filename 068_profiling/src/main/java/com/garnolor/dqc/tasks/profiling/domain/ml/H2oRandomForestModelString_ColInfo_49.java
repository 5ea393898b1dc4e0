/*
 * Holds 36 strings of capital letters and punctuation in VALUES, sorted ascending by
 * String.compareTo, which the nested fill method assigns once during class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_49 implements Serializable {
   /**
    * 36 slots for indices 0 to 35, so the array length and fill must change together.
    */
   public static final String[] VALUES = new String[36];

   static {
      H2oRandomForestModelString_ColInfo_49_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_49_0 implements Serializable {
      static final void fill(String[] target) {
         // ',' (44) is lower than letters, so "D,NL+N" comes first, and '.' below 'D' puts "L. W
         // W" before "LDL".
         target[0] = "D,NL+N";
         target[1] = "L. W W";
         target[2] = "LDL";
         target[3] = "N";
         target[4] = "N DW W";
         target[5] = "N N N N";
         target[6] = "N W";
         target[7] = "N W W W";
         target[8] = "N-(N)N-N, W@W-W.W";
         target[9] = "N-N";
         target[10] = "N/N/N";
         target[11] = "NW";
         target[12] = "W";
         target[13] = "W (W)";
         target[14] = "W L.L.";
         target[15] = "W N";
         target[16] = "W N. W N";
         target[17] = "W W";
         target[18] = "W W N";
         target[19] = "W W N/N";
         target[20] = "W W W";
         target[21] = "W W W.W";
         target[22] = "W W.W";
         target[23] = "W, W W W W";
         target[24] = "W. W";
         target[25] = "W.W/W/W/N";
         target[26] = "W.WDW";
         target[27] = "W://W.W/NLN.W/W/N";
         target[28] = "WD@W.W, W W";
         target[29] = "WDL";
         target[30] = "WDL@W.W.W";
         target[31] = "WDWN";
         target[32] = "WN DW";
         target[33] = "WNWN";
         target[34] = "W_W.W";
         // This entry sorts after "W_W.W" because a string that extends another as a prefix comes
         // after it.
         target[35] = "W_W.W@W_W.W";
      }
   }
}
