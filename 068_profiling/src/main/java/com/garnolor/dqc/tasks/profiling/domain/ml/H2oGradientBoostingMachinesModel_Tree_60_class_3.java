/*
 * Scores a feature row through one fixed tree; one bit set backs the category test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_3 {
  static final double score0(double[] data) {
    // Example: data[21]=0.5 skips the left subtree, and data[37]=600 then gives -0.08138451. A NaN
    // in either test takes its else branch.
    double pred = (data[21]<0.3950195908546448) ? ((data[7]<3.459825038909912) ? ((data[9]<44.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ? ((data[10]!=2.0) ? -0.07890032F : -0.095657274F) : 0.075197704F) : 0.07433313F) : -0.049250897F) : ((data[37]<596.0) ? 0.08152489F : -0.08138451F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-63,48,80,-63,-4,1};
}
