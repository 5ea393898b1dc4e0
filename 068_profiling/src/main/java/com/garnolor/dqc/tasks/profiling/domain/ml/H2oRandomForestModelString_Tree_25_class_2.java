/*
 * Returns 0 whenever data[27] is about 0.00586 or more, or NaN. Below that, membership of data[49]
 * in GRPSPLIT0 chooses the path. If it is not a member, a subtree of threshold and membership
 * tests runs. If it is a member, a final membership test on data[34] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_2 {
  static final double score0(double[] data) {
    // The 0.9333…f leaf is rounded to float before widening, so it returns roughly 0.93333334 as a
    // double.
    double pred = (data[27] < 0.005859375931322575 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
        (data[27] < 0.0012931824894621968 /* not isnan */ ?
        (data[37] < 2186.0 /* not isnan */ ?
        (data[25] < 0.0468750074505806 /* not isnan */ ?
        (data[37] < 786.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0f : (data[56] < 0.5 /* not isnan */ ? 0.0f : 1.0f)) :
        (data[12] < 3.5 /* not isnan */ ? 0.0f : 1.0f)) :
        (data[37] < 206.0 /* not isnan */ ? 0.0f : 1.0f)) :
        (data[12] < 4.5 /* not isnan */ ? 1.0f : 0.0f)) :
        1.0f) :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]) ? 0.0f : 0.9333333333333333333333333333333333333333f)) :
        0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0, 48, 2, 0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1, 0, 0, 0
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1, 0, 0, 0, 0, 0, 1
  };
}
