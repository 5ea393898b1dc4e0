/*
 * Walks a deep decision tree over one feature row. When column 39 is 742.5 or more, or NaN, it
 * returns 1 at once. Below that, it runs category tests on columns 48 and 34 and a long chain of
 * numeric thresholds, ending at 0, 0.5, 0.54545456 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_2 {
  static final double score0(double[] data) {
    // Leaves are float literals widened to double, so 0.54545456F returns the nearest float, not
    // that exact decimal. Example: column 12 equal to 1 with column 4 at 200000 gives 0.5.
    double pred = (data[39] < 742.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))) ? (data[12] < 2.5D ? (data[12] != 1.0D ? 0.0F : (data[4] < 156674.5D ? 0.0F : 0.5F)) : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))) ? ((!
      (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]))) ? 0.0F : (data[25] < 0.0625000074505806D ? (data[28] < 0.6750000715255737D ? (data[10] < 1.5D ? (data[25] < 0.0031250002793967724D ? (data[2] < 714.5D ? (data[41] < 181.5D ? (data[0] < 54255.5D ? (data[6] < 8.0D ? 0.0F : 1.0F) : 1.0F) : 0.0F) : 0.0F) : (data[82] < 0.5D ? (data[11] < 3.5D ? (data[5] < 15.23762035369873D ? 1.0F : 0.0F) : (data[22] < 0.002373417839407921D ? 1.0F : (data[57] < 0.5D ? 0.0F : 1.0F))) : 0.0F)) : 0.0F) : 0.0F) : 0.0F)) : 0.54545456F)) : 1.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 64, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 1, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
}
