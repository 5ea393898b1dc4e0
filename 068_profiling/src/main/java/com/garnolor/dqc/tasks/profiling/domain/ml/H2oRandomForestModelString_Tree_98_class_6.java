/*
 * Evaluates one decision tree returning 0 or 1. A data[49] found in GRPSPLIT0 at offset 35 returns
 * 1. Otherwise a data[21] below 0.8857 returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_6 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[21]=0.9, data[25]=0.1, data[2]=500 and data[5]=20 reach the data[5] < 29.45
    // test and give 1.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[49]) ? (data[21] < 0.8857423067092896 ? 0.0F : (data[25] < 0.5703125596046448 ? (data[2] < 334.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (data[8] < 23.0 ? 1.0F : 0.0F)) : (data[5] < 29.45309066772461 ? 1.0F : 0.0F)) : 0.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
