/*
 * Scores one feature row through a chain of set tests. A data[32] level in GRPSPLIT0 (offset 15),
 * or a data[34] level in GRPSPLIT1, returns 1 immediately. A data[48] level outside GRPSPLIT2
 * returns 0. The remaining rows run threshold tests on data[22], data[29], data[41] and data[59].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_20 {
  static final double score0(double[] data) {
    // The (int) casts truncate toward zero, so a slot value of 2.9 is tested as level 2, and NaN
    // is tested as 0.
    double pred = (float)( (! GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32]) ? (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? (! GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F : (! (data[22] < 0.0007416930748149753) ? (! (data[29] < 0.5859375596046448) ? (! (data[41] < 5.5) ? 0.0F : (! (data[59] < 0.5) ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 1.0F) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 31,(byte) -42,(byte) 97,(byte) 108,(byte) 127,(byte) -23,(byte) -19,(byte) -3};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 0,(byte) -128,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
}
