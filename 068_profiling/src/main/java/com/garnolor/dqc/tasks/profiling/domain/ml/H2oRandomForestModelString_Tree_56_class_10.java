/*
 * Scores one row through a fixed tree split first on data[26]: below 0.1840821 it tests columns
 * 23, 16, a GRPSPLIT0 code of column 47 and then 37, otherwise columns 30, 37 and 29.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_10 {
  static final double score0(double[] data) {
    // Example: data[26]=0.5 and data[30]=0.9 return 1.0.
    double pred = (data[26] < 0.1840820610523224f) ?
        (data[23] < 0.9355469942092896f) ?
            0.0f :
            (data[16] < 0.003906250465661287f) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                    0.0f :
                    (data[37] < 547.5f) ?
                        1.0f :
                        0.0f :
                0.0f :
        (data[30] < 0.6611328721046448f) ?
            (data[37] < 255.0f) ?
                (data[29] < 0.01562500186264515f) ?
                    1.0f :
                    0.0f :
                0.0f :
            1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0,
  };
}
