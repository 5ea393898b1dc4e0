/*
 * Returns 0.0 or 1.0 from one fixed decision tree. A data[26] at or above 0.0634765699505806, or
 * NaN, gives 0.0. Below it, a data[8] under 15 leads to cuts on data[16], data[5] and data[2] and
 * two category tests on data[48]. A larger data[8] branches on data[78], data[37] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_17 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.0634765699505806 ? (data[8] < 15.0F ? (data[16] < 0.2539062798023224 ? (data[5] < 8.950221061706543 ? 0.0F : (data[2] < 4018.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[37] < 500.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F : (data[13] < 0.5F ? 0.0F : 1.0F)) : 0.0F) : 1.0F) : (data[50] < 0.5F ? (data[52] < 0.5F ? (data[6] < 12.5F ? 1.0F : 0.0F) : 0.0F) : 0.0F))) : (data[8] < 7.0F ? 0.0F : 1.0F)) : (data[78] < 0.5F ? (data[37] < 937.5F ? (data[10] != 1.0F ? (data[30] < 0.1718750149011612 ? (data[37] < 225.5F ? 1.0F : 0.0F) : 0.0F) : (data[77] < 0.5F ? 0.0F : 1.0F)) : (data[25] < 0.5000000596046448 ? 0.0F : 1.0F)) : 1.0F)) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {4, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
