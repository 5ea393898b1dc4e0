/*
 * Defines VALUES, 33 strings of capital letters and punctuation in ascending String.compareTo
 * order, which the nested fill method sets once at class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_48 implements Serializable {
   /**
    * Must stay equal to the number of assignments in fill, 33. Otherwise initialization fails or
    * null slots remain.
    */
   public static final String[] VALUES = new String[33];

   static {
      H2oRandomForestModelString_ColInfo_48_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_48_0 implements Serializable {
      static final void fill(String[] target) {
         // "D-()N-N" leads the table because 'D' is the lowest initial among the entries and '-'
         // is below 'L'.
         target[0] = "D-()N-N";
         target[1] = "DL";
         target[2] = "N";
         target[3] = "N N";
         target[4] = "N N N";
         target[5] = "N W W";
         target[6] = "N W W W";
         target[7] = "N W W W W";
         target[8] = "N-(N)N-N";
         target[9] = "N-(N)N-N, W W";
         target[10] = "N-(N)N-N, W@N.W";
         target[11] = "N-N";
         target[12] = "N-N-N-N";
         target[13] = "W";
         target[14] = "W (W)";
         target[15] = "W L'W";
         target[16] = "W N";
         target[17] = "W N. W N";
         target[18] = "W W";
         target[19] = "W W W N/N";
         target[20] = "W W W W";
         target[21] = "W W W. N";
         target[22] = "W W.W";
         target[23] = "W W.WD";
         target[24] = "W-W";
         target[25] = "W.DW";
         target[26] = "W.W";
         target[27] = "W://W.W.W/W/N.W";
         target[28] = "W://W.W/NLN.W/DWDW/W";
         target[29] = "W@W-W.W, W W";
         target[30] = "WDL@W.W";
         target[31] = "WNW";
         target[32] = "W_W.W@WDW.W";
      }
   }
}
