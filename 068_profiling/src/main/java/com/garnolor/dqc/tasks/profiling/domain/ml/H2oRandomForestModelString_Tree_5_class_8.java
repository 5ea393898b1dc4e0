/*
 * Returns 1.0 when the int-truncated data[45] is in the GRPSPLIT0 category set, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_5_class_8 {
  static final double score0(double[] data) {
    double pred = ( (GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 45]))
            ? 1.0f
            : 0.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 32, -44, 7, 0};
}
