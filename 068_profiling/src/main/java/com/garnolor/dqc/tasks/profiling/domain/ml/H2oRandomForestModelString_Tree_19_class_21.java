/*
 * Walks a decision tree whose root splits column 39 at 40.5, and returns 0, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_21 {
  static final double score0(double[] data) {
    // Column 39 is split again at 225.5 on the right side. Example: a value of 100 reaches the
    // column 37 test after passing the column 6 window [5.5, 7.5) and the column 47 category test.
    double pred = (data[39] < 40.5D ? (data[8] < 3.0D ? (data[83] < 0.5D ? (data[37] < 79.5D ? 0.0F : (data[37] < 309.5D ? (data[79] < 0.5D ? (data[29] < 0.2250000238418579D ? 0.0F : 0.6666667F) : 0.0F) : 0.0F)) : 0.0F) : (data[71] < 0.5D ? 0.0F : (data[12] < 1.5D ? (data[73] < 0.5D ? 0.0F : 1.0F) : 0.0F))) : (data[11] < 5.0D ? (data[6] < 5.5D ? 0.0F : (data[6] < 7.5D ? (data[76] < 0.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ? 0.0F : (data[39] < 225.5D ? (data[37] < 66.5D ? 1.0F : (data[9] < 9.5D ? 0.0F : 1.0F)) : 1.0F)) : 0.0F) : 0.0F)) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 1};
}
