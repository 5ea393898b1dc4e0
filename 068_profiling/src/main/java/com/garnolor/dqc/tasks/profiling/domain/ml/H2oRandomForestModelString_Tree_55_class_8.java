/*
 * Scores one row through a fixed tree: data[36] below 484.5 leads to a GRPSPLIT0 test on column
 * 45, otherwise flags in columns 84 and 82 gate a GRPSPLIT1 test on that same column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_8 {
  static final double score0(double[] data) {
    double pred = ((data[36] < 484.5f) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ?
            0.0f :
            1.0f :
        (data[84] < 0.5f) ?
            (data[82] < 0.5f) ?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) ?
                    0.0f :
                    1.0f :
                0.0f :
            1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 16, 7, 0,
  };
  public static final byte[] GRPSPLIT1 = {32, 16, 4, 0,
  };
}
