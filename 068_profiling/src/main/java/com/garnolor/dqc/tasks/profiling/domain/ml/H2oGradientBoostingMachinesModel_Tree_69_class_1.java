/*
 * Computes a tree leaf for one row. Outside the case where data[8] is exactly 10.0, data[37] below
 * 2322.5 leads to tests on data[47] against GRPSPLIT0 and then GRPSPLIT2 (both offset 0) and on
 * data[31] against GRPSPLIT1 (offset 1).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_1 {
  static final double score0(double[] data) {
    // Example: data[8]=10.0 exactly and data[37]=1200 (not below 995.5) give 0.09063424.
    double pred = (data[8] != 10.0
 ? (data[37] < 2322.5
 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
 ? (data[37] < 625.0
 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095653646F : -0.09565878F) : -0.09568408F)
 : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
 ? (data[3] < 180.5 ? -0.095712766F : 0.055624157F) : 0.0679438F))
 : (data[23] < 0.1406250149011612 ? -0.09571269F : -0.09565561F))
 : (data[37] < 995.5 ? -0.095653325F : 0.09063424F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, -9, -9, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = {-1, -1, -1, -1, 127, -65, -1, -2, -2};
  public static final byte[] GRPSPLIT2 = {0, 0, 2, 0};
}
