/*
 * Evaluates one tree over a feature row, with leaves of 0, 0.5, 0.6666667 or 1. When data[8] is
 * not 15, the path runs through set tests on data[47] and data[49]. When data[8] is 15, a short
 * branch on data[7] and data[25] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_17 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)18, (byte)64, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * GRPSPLIT0 and this set both test the code from data[47], at different depths.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)2, (byte)0};
  /**
   * Needs data of length at least 72.
   */
  static final double score0(double[] data) {
    // The leaf 0.6666667F widens to about 0.6666666865, not exactly 2/3. Example: data[8]=15,
    // data[7]=1.0 and data[25]=0.6 give 1.0.
    double pred = (double)(data[8] != 15.0?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:(data[42] < 99.90406799316406?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(data[71] < 0.5?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.5F:(data[29] < 0.05000000447034836?(data[8] < 15.5?(data[28] < 0.8000000715255737?0.0F:(data[23] < 0.07500000298023224?1.0F:0.0F)):0.0F):0.0F)):0.0F):0.0F):(data[1] < 333.0?0.6666667F:0.0F))):(data[7] < 1.8942933082580566?(data[25] < 0.5156250596046448?0.0F:1.0F):0.0F));
    return pred;
  }
}
