/*
 * Scores a feature row with a decision tree gated on data[29]: below about 0.997 it returns 0.0.
 * Above that, data[8] at 7.0 chooses between an exact test for 4.0 and a second data[29] split
 * that uses three category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_15 {
  static final double score0(double[] data) {
    // Example: data[29]=0.998 with data[8]=9 is below 0.99889, so the result is 1.0.
    double pred = (data[29] < 0.9970704317092896 ? 0.0f : (data[8] < 7.0f ? (data[8] != 4.0f ? 0.0f : (data[25] < 0.007812500931322575 ? 0.0f : (data[0] < 6428.5f ?
        (data[12] < 3.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f : 1.0f) : (data[71] < 0.5f ?
        0.0f : 1.0f)) : 1.0f))) : (data[29] < 0.9988900423049927 ? 1.0f : (data[27] < 0.4101563096046448 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0f : (data[74] < 0.5f ?
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0.0f : (data[4] < 862.5f ? 1.0f : 0.8f)) : 1.0f)) : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 32, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 0, 0, 2};
}
