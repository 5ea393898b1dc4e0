/*
 * Returns a decision-tree leaf whose root looks up the data[32] category code in GRPSPLIT0 at bit
 * offset 22. Members only test data[5], giving 0.09576547 or 0.09574848. Other rows check
 * data[10]==2 and then thresholds on data[5], data[37] and data[0]. Both GRPSPLIT2 and GRPSPLIT3
 * test data[47], at offsets 1 and 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_8 {
  static final double score0(double[] data) {
    // Example: data[32] not in the set, data[10]=1, data[5]=20 and data[0]=5000 gives -0.09569287.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])?(data[10] != 2.0D?(data[5] < 15.226545333862305D?(data[37] < 79.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.09567312F : -0.09565631F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])? -0.095727764F : -0.09567284F)):(data[0] < 4305.5D?(!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47])? -0.095661886F : -0.09566895F): -0.09569287F)):(data[37] < 937.5D? -0.09567728F : -0.09571777F)):(data[5] < 4.556636333465576D? 0.09576547F : 0.09574848F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {3, 0, 5, 0, 0, 0, 0, 126};
  public static final byte[] GRPSPLIT1 = {-3, -1, -9, -1, -1, -1, -1, -1, -1, -1, 1};
  public static final byte[] GRPSPLIT2 = {-65, -5, 123, 127, -1, 15};
  public static final byte[] GRPSPLIT3 = {127, -17, -33, -33, -17};
}
