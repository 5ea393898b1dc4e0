/*
 * Scores a feature row as 0 or 1, starting with a membership test. If the int code of data[31],
 * passed with offset 1, is in GRPSPLIT0, it returns 1. Otherwise it branches on data[6] < 5 into
 * threshold tests on data[36], data[2], data[11] and data[5], and membership tests on data[44] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_16 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
        (data[6] < 5.0 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.0f :
        (data[36] < 511.5 /* not isnan */ ?
        (data[2] < 223.5 /* not isnan */ ?
        (data[2] < 48.5 /* not isnan */ ? (data[11] < 1.5 /* not isnan */ ? 1.0f : (data[5] < 2.277371883392334 /* not isnan */ ? 0.0f : 1.0f)) : 1.0f) : 1.0f) : 0.0f)) :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0f : 1.0f)) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -25, 1, 0, 0, 0, 0, 0, 0, 0, -128
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1, 0, 0, 0
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    0, 0, 8, 0
  };
}
