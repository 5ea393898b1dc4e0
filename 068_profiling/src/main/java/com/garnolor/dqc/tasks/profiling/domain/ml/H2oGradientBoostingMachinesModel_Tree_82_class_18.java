/*
 * Scores one feature row through a fixed binary decision tree and returns the reached leaf as a
 * double. Its splits mix numeric thresholds with membership tests of integer-cast values against
 * the three byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_18 {
  static final double score0(double[] data) {
    // data[47] is tested at the root against GRPSPLIT0 and again deeper against GRPSPLIT1. A value
    // found in GRPSPLIT0 ends at once at 0.04901874; only values missing from it can reach the
    // second test. Every index that is read must exist in data, or the array access throws.
    double pred = ((double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
        ? ((data[16] < 0.01367187686264515)
          ? ((data[43] < 99.88839721679688)
            ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
              ? ((data[39] < 33.5) ? -0.081367f : -0.095652826f)
              : ((GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48]))
                ? 0.03965084f
                : -0.095654525f))
            : -0.09565352f)
          : ((data[5] < 8.113272666931152)
            ? 0.0941998f
            : ((data[16] < 0.08735040575265884) ? -0.09565219f
              : -0.09565373f)))
        : 0.04901874f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)20, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-3, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1};
}
