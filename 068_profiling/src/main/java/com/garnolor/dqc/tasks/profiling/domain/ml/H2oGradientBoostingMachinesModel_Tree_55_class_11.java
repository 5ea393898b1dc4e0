/*
 * Evaluates one fixed binary decision tree over a numeric feature vector and returns the value of
 * the leaf it reaches; nothing is kept between calls. Numeric tests compare a feature with a
 * threshold. Categorical tests cast a feature to int and check whether one of the two static
 * bitsets contains it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_11 {
  static final double score0(double[] data) {
    // Example: data[3]=200 fails the first test, and data[30]=1.0 is not below 0.99805, so the
    // result is -0.09580904. A NaN feature makes every < test false, so it takes the right-hand
    // branch.
    double pred = (data[3] < 173.5f ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                    (data[10] != 2.0f ?
                      (data[5] < 15.226545333862305 ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.09565889f : -0.09565366f :
                        data[1] < 1329.5f ? -0.09565288f : -0.09565666f) :
                        data[37] < 937.5f ? -0.09565596f : -0.09566928f) :
                    0.09568496f :
                  data[30] < 0.9980469942092896 ?
                    (data[29] < 0.0859375149011612 ?
                    data[23] < 0.01562500186264515 ? -0.09565246f :
                    -0.09565233f : -0.095653675f) :
                  -0.09580904f);
    return pred;
  }
  /**
   * Bitset for the codes of data[47]; a member code sends the row straight to the leaf 0.09568496.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  /**
   * Bitset for the code in data[31], read with bit offset 1 in the bitSetContains call.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-13,-9,127,-1,-1,-1,-1,-1,-1,1};
}
