/*
 * Walks a fixed decision tree over data and returns the reached float leaf, widened to double.
 * Three categorical tests truncate data[49], data[47] and data[31] to int and look them up in
 * GRPSPLIT0 to GRPSPLIT2, with offsets 3, 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_5 {
  static final double score0(double[] data) {
    // Example: data[49] not in GRPSPLIT0, data[47] in GRPSPLIT1, data[5]=20, data[28]=0.01 and
    // data[7]=1.0 reach 0.08948561. Java casts a NaN to 0 before the lookup.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
 ? (data[2] < 390.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09565316F : -0.09565311F)
 : -0.095654696F)
 : (data[5] < 15.226545333862305
 ? (data[8] < 9.5 ? (data[9] < 7.5 ? -0.09565239F : -0.09565329F) : -0.09567021F)
 : (data[28] < 0.0507812574505806 ? (data[7] < 1.1689302921295166 ? 0.08948561F : -0.095652275F)
 : (data[4] < 4778.5 ? -0.09565252F : -0.095656596F)))) : 0.094459295F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {17, 0, -119, -112};
  public static final byte[] GRPSPLIT1 = {-1, 115, -2, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = {-1, -9, -1, -1, -2, -1, -1, 3};
}
