/*
 * Returns 0 or 1 for a feature row through nested threshold tests, plus membership tests that read
 * the two byte arrays only via GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_6 {
  static final double score0(double[] data) {
    // Less-than tests send NaN to their else side, but data[10] != 1.0 is true for NaN, so a
    // missing data[10] lands on the 0 leaf.
    double pred = (data[29] < 0.9804688692092896 /* not isnan */ ?
        (data[5] < 20.561500549316406 /* not isnan */ ? 0.0f :
        (data[2] < 948.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
        (!GenModel.bitSetContains(GRPSPLIT1, 42, (int) data[47]) ? (data[10] != 1.0 ? 0.0f : (data[66] < 0.5 /* not isnan */ ? 0.0f : 1.0f)) : 1.0f) : 1.0f) :
        (data[5] < 31.002174377441406 /* not isnan */ ?
        (data[18] < 0.04148437827825546 /* not isnan */ ? 1.0f : 0.0f) : 0.0f)) ) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0, 0, 0, 2
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    1
  };
}
