/*
 * Picks a decision-tree leaf by first splitting data[0] at 601.5. Below it, data[30], data[27],
 * data[0] (at 317) and data[4] decide, and data[30] is tested twice. At or above it, the data[47]
 * code in GRPSPLIT0 chooses between data[50] and a data[20], data[10], data[43] chain.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_10 {
  static final double score0(double[] data) {
    // Example: data[0]=400, data[30]=0.7 and data[4]=200 fail 0.7 < 0.5215, then pass 0.7 <
    // 0.99627, so the result is 0.084372446.
    double pred = ((data[0] < 601.5D?(data[30] < 0.5214844346046448D?(data[27] < 0.9960938692092896D?(data[0] < 317.0D? -0.09570354F :(data[7] < 1.1098090410232544D? -0.09565551F : -0.09567768F)): -0.09606225F):(data[4] < 191.0D? 0.08907942F :(data[30] < 0.9962674379348755D? 0.084372446F : -0.09580192F))):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[50] < 0.5D? -0.095883094F : -0.09565646F):(data[20] < 0.1523437649011612D?(data[10] != 2.0D?(data[43] < 99.77679443359375D? -0.0956765F : -0.09569084F): -0.09569913F): -0.09616992F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -49, -1, -1, 31};
}
