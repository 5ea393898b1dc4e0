/*
 * Scores one row through a tree with leaves 0.0 and 1.0: data[87] not below 0.5 or a column-48
 * code in GRPSPLIT0 returns 1.0; otherwise data[4] below 2156.5 and data[39] not below 109.5 must
 * hold before columns 79 and 41 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_18 {
  static final double score0(double[] data) {
    double pred = (data[87] < 0.5f) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
            (data[4] < 2156.5f) ?
                (data[39] < 109.5f) ?
                    0.0f :
                    (data[79] < 0.5f) ?
                        (data[41] < 36.0f) ?
                            0.0f :
                            1.0f :
                        1.0f :
                0.0f :
            1.0f :
        1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {8, 8, 0, 0,
  };
}
