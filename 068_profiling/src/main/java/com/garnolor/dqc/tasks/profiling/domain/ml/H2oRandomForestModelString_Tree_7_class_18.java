/*
 * Rows whose data[48] is in GRPSPLIT0 return 0.96153843 rather than 1. Other rows pass through
 * data[87] and data[89] thresholds and a group test of data[47], which picks among 0, 1 and
 * 0.42857143.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_18 {
  static final double score0(double[] data) {
    // Example for a non-member: data[87]=0, data[89]=0, data[47] in GRPSPLIT1 and data[37]=400
    // give 0.42857143.
    double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? (data[87] < 0.5
        ? (data[89] < 0.5
          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? (data[79] < 0.5 ? 0.0f : 1.0f)
            : (data[37] < 313.5 ? 0.0f : 0.42857143f))
          : 0.0f)
        : 1.0f)
      : 0.96153843f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    12,
    8,
    0,
    0,
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    0,
    4,
    0,
    0,
  };
}
