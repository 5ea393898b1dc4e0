/*
 * Returns 0 unless data[27] < 0.00146; in that case a data[75] that is not below 0.5 returns 1.
 * Rows with data[5] of 8.11 or more, or NaN, return 0. The rest split at data[5] = 5.86 into
 * membership tests on data[44], data[32], data[34] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_21 {
  static final double score0(double[] data) {
    // The data[5] < 5.86 test runs only after data[5] < 8.11 has held, so its else side covers
    // [5.86, 8.11) and never NaN.
    double pred = (data[27] < 0.0014648439828306437 /* not isnan */ ?
        (data[75] < 0.5 /* not isnan */ ?
        (data[5] < 8.113272666931152 /* not isnan */ ?
        (data[5] < 5.862588882446289 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.0f :
        (data[6] < 3.5 /* not isnan */ ?
        0.0f :
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? 0.0f : 1.0f))) :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]) ? 0.0f :
        (data[12] < 2.0 /* not isnan */ ?
        (data[76] < 0.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 0.0f : (data[72] < 0.5 /* not isnan */ ? 1.0f : 0.0f)) :
        0.0f) :
        0.0f))) :
        0.0f) :
        1.0f) :
        0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1, 0, 0, 0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    0, 0, 0, 16
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    1, 0, 0, 0
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    1, 0, 0, 0
  };
}
