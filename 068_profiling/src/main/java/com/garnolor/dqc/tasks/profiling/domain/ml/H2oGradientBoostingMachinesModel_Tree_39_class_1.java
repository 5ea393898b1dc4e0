/*
 * Returns a leaf of a decision tree split first on data[8]==9.0, after which only data[50]
 * decides. Otherwise data[37] is compared with 4995 and then 1717.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_1 {
  static final double score0(double[] data) {
    // Example: data[8]=1 and data[37]=3000 gives -0.0983273, while data[37]=6000 gives
    // 0.063986294.
    double pred = ((data[8] != 9.0D?(data[37] < 4995.0D?(data[37] < 1717.5D?(data[42] < 99.52029418945312D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? -0.096080035F : 0.06966086F): -0.09641205F): -0.0983273F): 0.063986294F):(data[50] < 0.5D? 0.034648832F : -0.09565977F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 2, 0};
}
