/*
 * Scores one decision tree for one class: a nested conditional reads the feature array and returns
 * a leaf value of 0 or 1, using GRPSPLIT0 as a categorical test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_6 {
  static final double score0(double[] data) {
    // A NaN in any tested column fails every less-than check and takes the right-hand branch.
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 44 ] )?0.000000f:(data[ 71 ] < 0.500000)?(data[ 9 ] < 28.500000)?0.000000f:(data[ 30 ] < 0.1875000149011612)?(data[ 66 ] < 0.500000)?(data[ 21 ] < 0.5000000596046448)?0.000000f:(data[ 27 ] < 0.7500001192092896)?(data[ 12 ] < 2.000000)?1.000000f:0.000000f:0.000000f:1.000000f:0.000000f:0.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
}
