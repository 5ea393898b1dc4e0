package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Tree 25 for class 14; low data[27] opens the deep branch, otherwise 0.0.
 */
class H2oRandomForestModelString_Tree_25_class_14 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.0014648439828306437 /* not isnan */ ?
        (data[6] < 7.0 /* not isnan */ ?
        (data[59] < 0.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0f :
        (data[25] < 0.01562500186264515 /* not isnan */ ?
        (data[2] < 889.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0f :
        (data[72] < 0.5 /* not isnan */ ?
        (data[76] < 0.5 /* not isnan */ ? (data[5] < 5.804748058319092 /* not isnan */ ? (data[11] < 2.5 /* not isnan */ ? 0.0f : 1.0f) : 0.0f) : 1.0f) : 1.0f)) : 1.0f) : 1.0f)) : 0.0f) :
        (data[39] < 9.5 /* not isnan */ ?
        (data[1] < 886.5 /* not isnan */ ? 0.0f : (data[39] != 7.0 ? 0.0f : 1.0f)) :
        0.0f)) :
        0.0f);
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT1 are read with offset 0, so bit positions equal the raw level numbers.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    1, 0, 32, 0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1, 0, 0, 0
  };
}
