/*
 * Evaluates one decision tree returning 0, 0.09677419 or 1. Any data[76] of 0.5 or more returns 1
 * at once, and the rest first splits on the categorical data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_14 {
  static final double score0(double[] data) {
    double pred;
    // data[47] is checked against two tables, GRPSPLIT0 near the root and GRPSPLIT2 deeper down,
    // so one level can be routed differently at each node. A NaN in data[76] fails the < test and
    // returns 1.
    pred = (double)(data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[9] < 11.5 ? (data[5] < 8.113272666931152 ? (data[75] < 0.5 ? (data[72] < 0.5 ? (data[5] < 5.623627185821533 ? 0.0F :
        (data[73] < 0.5 ? (data[41] < 39.0 ? (data[9] < 10.5 ? (data[71] < 0.5 ? 0.0F : 1.0F) : 1.0F) : 0.0F) :
        0.0F)) : 1.0F) : 0.0F) : 0.0F) : (data[11] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 0.09677419F)) : 0.0F)) : (data[71] < 0.5 ? 0.0F : 1.0F)) :
        1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,32,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {0,0,64,0};
}
