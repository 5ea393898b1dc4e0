/*
 * Scores one decision tree on a feature row, splitting first at data[8] < 1.5 and then on data[9];
 * category-set lookups use data[32] twice and data[47] once, and every leaf is 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_16 {
  static final double score0(double[] data) {
    // Example: data[8]=1, data[29]=0.3, data[16]=0.01, data[32] outside GRPSPLIT0 and data[43]=90
    // reach the data[29] < 8.57e-05 test, which fails, giving 0.0.
    double pred =      (data[8] < 1.5
         ? (data[29] < 0.5126953721046448
            ? (data[16] < 0.0014095490332692862
               ? 1.0F
               : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
                  ? 1.0F
                  : (data[43] < 87.27678680419922
                     ? 1.0F
                     : (data[29] < 8.571522630518302e-05 ? 1.0F : 0.0F))))
            : 0.0F)
         : (data[9] < 9.5
            ? (data[29] < 0.0820312649011612
               ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                  ? (data[8] < 4.5
                     ? 1.0F
                     : (data[41] < 20.0 ? (data[55] < 0.5 ? 0.0F : 1.0F) : 0.0F))
                  : 0.0F)
               : 0.0F)
            : (data[12] < 1.5
               ? (data[23] < 0.9843751192092896
                  ? 0.0F
                  : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 1.0F : 0.0F))
               : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)8,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)3,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT2 = {(byte)-128,(byte)0,(byte)0,(byte)0};}
