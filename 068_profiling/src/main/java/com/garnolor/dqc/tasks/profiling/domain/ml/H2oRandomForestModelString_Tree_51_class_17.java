/*
 * Scores one tree for one class. Column 4 at 569.5 separates a byte-set branch on column 47 from a
 * numeric branch on columns 25, 5, 10, 29, 8 and 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_17 {
  static final double score0(double[] data) {
    // A column 43 value of 99.86 or more, or NaN, yields 0.5 without reaching the byte set.
    double   pred =     (data[ 4 ] < 569.500000)?(data[ 43 ] < 99.86050415039062)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 47 ] )?0.000000f:(data[ 13 ] < 0.500000)?0.000000f:1.000000f):0.500000f:(data[ 25 ] < 0.9931641817092896)?(data[ 5 ] < 8.113272666931152)?0.000000f:(data[ 10 ] < 0.500000)?1.000000f:0.000000f:(data[ 29 ] < 0.1835937649011612)?(data[ 8 ] < 16.500000)?1.000000f:(data[ 3 ] < 33.000000)?1.000000f:0.000000f:0.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
}
