/*
 * Walks a decision tree whose root looks up the data[49] category code in the one-byte GRPSPLIT0
 * at bit offset 33; a hit returns 0.09581316. Misses go on to tests on data[10], data[42],
 * data[5], data[1] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_19 {
  static final double score0(double[] data) {
    // Example: data[49] not in the set, data[10]=2 and data[37]=1000 gives 1000 >= 937.5, so the
    // result is -0.0957178.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])?(data[10] != 2.0D?(data[42] < 99.90406799316406D?(data[5] < 15.226545333862305D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.095703214F : -0.09565613F):(data[1] < 1329.5D? -0.09566306F : -0.09569288F)): -0.09570302F):(data[37] < 937.5D? -0.095677294F : -0.0957178F)): 0.09581316F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
