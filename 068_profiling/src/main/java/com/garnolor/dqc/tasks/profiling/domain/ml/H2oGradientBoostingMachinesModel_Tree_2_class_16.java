/*
 * Computes one tree's contribution for an input row by descending nested ternaries. Numeric
 * features are compared against split thresholds, category codes are looked up in the GRPSPLIT bit
 * sets, and the chosen leaf float becomes the double result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_16 {
  static final double score0(double[] data) {
    // Example: data[43] = 100 skips the left subtree, and data[6] = 4 then yields 0.25970468.
    double pred = ( data[43] < 89.84375 ? ( !GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[34]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? -0.099279314f : -0.09868574f ) : ( data[5] < 43.67963790893555 ? -0.098592624f : -0.098170444f ) ) : 0.07948211f ) : 0.4193617f ) : ( data[6] < 5.0 ? 0.25970468f : -0.09916955f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{35, 32, 18, 40, 38};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -97, -14, -30, 54, -117, 80, -17, 74, 99};
  public static final byte[] GRPSPLIT2 = new byte[]{-9, -56, -66, 62, -66, 11};
  public static final byte[] GRPSPLIT3 = new byte[]{-98, -75, -21, -33};
}
