/*
 * Maps a feature row to 0 or 1 through nested threshold tests and two membership tests via
 * GenModel.bitSetContains. The tests on data[27] and data[7] each appear twice, with the second
 * bound tighter.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_15 {
  static final double score0(double[] data) {
    // The inner data[27] < 0.000137 test runs only after data[27] < 0.00146 has held, so NaN never
    // reaches it. A NaN data[27] returns 0 at the root.
    double pred = (data[27] < 0.0014648439828306437 /* not isnan */ ?
        (data[6] < 13.0 /* not isnan */ ? 0.0f :
        (data[27] < 0.00013732911611441523 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f :
        (data[7] < 1.920385479927063 /* not isnan */ ? 0.0f :
        (data[7] < 2.0240705013275146 /* not isnan */ ?
        (data[39] < 57.5 /* not isnan */ ?
        (data[3] < 44.5 /* not isnan */ ?
        (data[2] < 714.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0f : 1.0f) :
        (data[5] < 12.848099708557129 /* not isnan */ ?
        (data[39] < 9.0 /* not isnan */ ? 0.0f : 1.0f) :
        1.0f)) :
        1.0f) :
        1.0f) :
        1.0f))) :
        1.0f)) :
        0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1, 32, 4, 0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1, 0, 0, 0
  };
}
