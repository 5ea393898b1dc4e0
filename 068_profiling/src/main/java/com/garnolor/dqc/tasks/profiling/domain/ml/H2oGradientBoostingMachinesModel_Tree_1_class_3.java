/*
 * Returns the leaf of one decision tree for a feature row; most splits are numeric thresholds,
 * with one bit-set lookup on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_3 {
  static final double score0(double[] data) {
    // data[95] is read first, so an array of 95 or fewer entries throws
    // ArrayIndexOutOfBoundsException. data[7] is then cut three times, and 1.9 falls between
    // 1.8519749641418457 and 2.358734369277954, so data[67] decides next.
    return data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 2.358734369277954 ? (data[7] < 1.8519749641418457 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.099424355F : -0.0989061F) : (data[67] < 0.5 ? -0.09943058F : -0.09880575F)) : (data[7] < 3.128291130065918 ? 0.14446713F : (data[37] < 864.5 ? -0.10031315F : -0.09871249F))) : (data[65] < 0.5 ? 0.5013738F : -0.103868194F)) : 0.32299715F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{63, -1, -73, 127, -2, 31};
}
