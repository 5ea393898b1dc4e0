/*
 * Returns 1.0 exactly when the int-truncated data[45] is set in GRPSPLIT0 at offset 0, and 0.0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_8 {
  static final double score0(double[] data) {
    double pred = ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ?
      0.0F :
      1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 32 ,
    -44 ,
    7 ,
    0 }; 
}
