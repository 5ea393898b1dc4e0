/*
 * Returns a leaf of a decision tree split first on data[59] at 0.5. The low side uses the data[31]
 * code in GRPSPLIT0 at offset 4, then GRPSPLIT1 for data[47]; the high side uses only data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_20 {
  static final double score0(double[] data) {
    // Example: data[59]=1 and data[7]=2 gives 2 >= 1.2107, so the result is 0.10162208.
    double pred = ((data[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[37] < 859.5D? -0.09568936F : -0.09576424F):(data[22] < 0.0011458334047347307D?(data[5] < 15.226545333862305D? -0.095700175F : -0.095674254F): -0.09575485F)): 0.092862815F):(data[7] < 1.2106778621673584D? 0.03216486F : 0.10162208F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-125, -4, 84, -38, -33, -34, -1, -1, -97, 33};
  public static final byte[] GRPSPLIT1 = {127, -17, -1, -2, -1, 31};
}
