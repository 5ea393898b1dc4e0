/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. Two
 * splits test integer-cast values of data[33] and data[35] against the byte tables; the rest
 * compare numbers with thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_20 {
  static final double score0(double[] data) {
    double pred = ((double) ((data[59] < 0.5)
        ? ((GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33]))
          ? 0.09408655f
          : ((data[22] < 0.002255859551951289)
            ? ((data[10] != 2.0) ? ((data[43] < 99.77679443359375) ? -0.09565256f
              : -0.09565256f) : ((data[1] < 937.5) ? -0.09565248f
              : -0.095653415f))
            : -0.095654294f))
        : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35]))
          ? 0.058428388f
          : 0.09565328f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)57, (byte)-22, (byte)-65, (byte)-21, (byte)-9, (byte)-1, (byte)-9, (byte)127, (byte)-1, (byte)7};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)-112, (byte)2, (byte)65, (byte)-125, (byte)-128, (byte)4, (byte)103, (byte)8};
}
