/*
 * Walks one fixed decision tree over a feature row and returns 0.0, 1.0, or the float leaf
 * 0.11764706F widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_88_class_6 {
  static final double score0(double[] data) {
    // The data[48] test passes bit offset 32 against a one-byte set. The 0.11764706F leaf needs
    // data[6] not below 19.0, data[30] < 0.1367..., data[66] < 0.5, data[9] < 44.5 and data[1] <
    // 1189.0, for example data[1]=1188.9.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[48])
      ?               data[6] < 19.0
        ? 0.0F
        :               data[30] < 0.1367187649011611938
          ?               data[66] < 0.5
            ?               data[9] < 44.5F
              ?               data[1] < 1189.0
                ? 0.11764706F
                : 0.0F
              : 0.0F
            : 1.0F
          : 0.0F
      : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
