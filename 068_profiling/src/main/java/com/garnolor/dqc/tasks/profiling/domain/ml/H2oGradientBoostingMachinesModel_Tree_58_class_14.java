/*
 * Returns a leaf constant chosen mostly by repeated thresholds on data[39] when data[37] is below
 * 966.5. Otherwise it is chosen by data[1], data[27], data[8] and a category test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_14 {
   static final double score0(double[] data) {
      // Example: data[37]=100, data[10]=1 and data[39]=35 give 0.09579774.
      double pred = data[37] < 966.5?(data[10] != 2.0?(data[39] < 29.5?(data[39] < 19.5?(data[39] < 4.5?-0.062909774F:-0.09573544F):-0.07054451F):(data[39] < 40.0?0.09579774F:(data[40] < 3.5?-0.064825594F:0.04387312F))):-0.09677887F):(data[1] < 997.5?0.029747834F:(data[27] < 0.011718750931322575?-0.06487088F:(data[1] < 2966.0?(data[8] < 14.5?-0.09565279F:-0.09565244F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09566769F:-0.095666274F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-2, (byte)-9, (byte)-1, (byte)23};
}
