/*
 * Maps one feature row to 0 or 1 through a fixed nest of conditionals. Some steps compare a
 * numeric slot against a threshold; others pass a slot cast to int, an offset and one of the byte
 * arrays below to GenModel.bitSetContains as a set-membership test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_4 {
  static final double score0(double[] data) {
    // NaN fails every less-than test, so a missing value takes the else side of that test, and
    // Java casts NaN to int as 0 before a membership lookup.
    double pred = (data[36] < 968.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 67, (int) data[32]) ?
        (data[22] < 0.002843156922608614 /* not isnan */ ?
        (data[58] < 0.5 /* not isnan */ ?
        (data[28] < 0.01562500186264515 /* not isnan */ ?
        (data[60] < 0.5 /* not isnan */ ?
        (data[38] < 25.5 /* not isnan */ ?
        (data[41] < 20.0 /* not isnan */ ?
        (data[59] < 0.5 /* not isnan */ ? 0.0f :
        (data[41] < 13.0 /* not isnan */ ? 0.0f : 1.0f) ) : 0.0f) : 0.0f) : 1.0f) : 0.0f) : 1.0f) :
        (data[1] < 222.5 /* not isnan */ ?
        (data[8] < 15.5 /* not isnan */ ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0f : 1.0f) : 0.0f) :
        0.0f)) :
        1.0f) :
        (!GenModel.bitSetContains(GRPSPLIT2, 23, (int) data[31]) ? 0.0f :
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1, 0, 0, 0
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -127, 0, 0, 0, 0, 0, 13
  };
}
