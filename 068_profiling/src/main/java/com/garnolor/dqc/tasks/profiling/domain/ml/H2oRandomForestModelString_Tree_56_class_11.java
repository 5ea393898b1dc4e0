/*
 * Scores one row through a narrow tree: only data[28] not below 0.9902345, data[8] below 11,
 * data[12] below 2, data[16] below 0.0585938 and a column-47 code in GRPSPLIT0 give 0.96; every
 * other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_11 {
  static final double score0(double[] data) {
    double pred = (data[28] < 0.9902344942092896f) ?
        0.0f :
        (data[8] < 11.0f) ?
            (data[12] < 2.0f) ?
                (data[16] < 0.0585937574505806f) ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                        0.0f :
                        0.96f :
                    0.0f :
                0.0f :
            0.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0,
  };
}
