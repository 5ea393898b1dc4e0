/*
 * Returns one leaf score for a feature row. Column 3 splits first, and only the left side uses a
 * category lookup on column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_10 {
   static final double score0(double[] data) {
      // On the right, a data[28] of 0.9902 or more with data[4] below 207.5 gives 0.08721625, and
      // a data[4] of 300 with a data[8] of 20 gives 0.026457919.
      return data[3] < 86.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[50] < 0.5 ? -0.09577726F : -0.09565572F) : (data[5] < 91.69422912597656 ? (data[10] < 1.5 ? (data[43] < 99.44197082519531 ? -0.08283548F : -0.09574634F) : (data[29] < 0.3437500596046448 ? -0.09566356F : -0.095727876F)) : -0.09623795F)) : (data[28] < 0.9902344942092896 ? (data[9] < 26.5 ? (data[8] < 7.5 ? (data[4] < 771.5 ? -0.095657505F : -0.09566972F) : -0.095698416F) : -0.09593038F) : (data[4] < 207.5 ? 0.08721625F : (data[8] < 24.5 ? 0.026457919F : -0.09576018F)));
   }

   public static final byte[] GRPSPLIT0 = new byte[]{127, -1, -19, -1, -17, 31};
}
