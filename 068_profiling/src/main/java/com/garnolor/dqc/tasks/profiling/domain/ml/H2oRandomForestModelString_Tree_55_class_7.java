/*
 * Scores one feature row through a fixed decision tree: comparisons on columns 7, 27, 8 and 25,
 * plus a category test on column 49, select a leaf constant that score0 returns.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_7 {
  static final double score0(double[] data) {
    double pred = ((data[7] < 1.9438683986663818f) ? 0.0013386881f :
        (data[27] < 0.1796875149011612f) ?
            (data[8] < 5.5f) ?
                (data[25] < 0.007812500931322575f) ?
                    1.0f :
                    0.0f :
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
                    0.0f :
                    1.0f :
            0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0,
  };
}
