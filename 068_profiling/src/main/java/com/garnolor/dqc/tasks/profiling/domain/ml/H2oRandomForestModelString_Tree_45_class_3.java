/*
 * Scores one row to 0 or 1 with a fixed tree split first on data[24]. The low side tests data[95],
 * data[25], data[3] and a category set on data[47]; the high side tests data[26] and data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_3 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[24] < 0.0712890699505806D?(data[95] < 0.5D?(data[25] < 0.01171875186264515D?0.0F:(data[3] < 695.5D?(GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[47])?1.0F:(data[3] < 65.5D?0.0F:(data[21] < 0.5000000596046448D?0.0F:1.0F))):0.0F)):1.0F):(data[26] < 0.5585938096046448D?(data[25] < 0.005859375931322575D?0.0F:1.0F):0.0F);
    return pred;
  }

  /**
   * Bitset that GenModel.bitSetContains reads, with offset 16, for the category code in data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)-128};

}
