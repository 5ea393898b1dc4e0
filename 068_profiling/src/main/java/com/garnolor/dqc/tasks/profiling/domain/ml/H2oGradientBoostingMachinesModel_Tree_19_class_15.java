/*
 * Scores one feature row with a fixed decision tree whose root is a group test on the truncated
 * code of column 31, followed by tests on column 47, numeric thresholds and one test on column 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_15 {
   static final double score0(double[] data) {
      // A column-31 code outside GRPSPLIT0 returns -0.13839577 immediately. A code inside it, with
      // the column-47 code in GRPSPLIT1 and column 7 at 2.0, returns 0.06284848.
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?-0.13839577F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[71] < 0.5D?(data[22] < 0.0011458334047347307D?(data[10] < 1.5D?-0.096129134F:-0.10354616F):-0.10085317F):(data[2] < 111.5D?(data[2] < 18.5D?-0.09584854F:-0.09641904F):0.09016292F)):(data[7] < 1.8890749216079712D?(data[39] < 11.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?-0.09578017F:-0.09585109F):-0.096292555F):0.06284848F));
   }

   public static final byte[] GRPSPLIT0 = {-69, -50, -49, -3, -19, -1, -1, -1, -1, -39, 5};
   public static final byte[] GRPSPLIT1 = {0, 0, 32, 1};
   public static final byte[] GRPSPLIT2 = {-5, -5, -1, 0};
}
