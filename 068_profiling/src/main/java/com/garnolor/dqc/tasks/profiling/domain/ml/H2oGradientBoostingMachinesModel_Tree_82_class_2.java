/*
 * Scores one feature row by descending a fixed binary decision tree and returns the leaf as a
 * double. Category-style splits cast data[47], data[48] and data[49] to int and look them up in
 * the three byte tables. The other splits compare numeric features with fixed thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_2 {
  static final double score0(double[] data) {
    // The root negates the membership test, so a data[49] value not in GRPSPLIT0 descends into the
    // tree, while a value in it ends at 0.054198284. The (int) cast truncates toward zero, so 3.9
    // is looked up as 3 and NaN as 0.
    double pred = ((double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
        ? ((data[12] < 3.5)
          ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
            ? ((data[1] < 859.5) ? ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))
              ? -0.035878398f
              : -0.0956525f) : -0.09565614f)
            : ((data[39] < 140.5) ? ((data[43] < 99.77679443359375) ? -0.06284333f
              : -0.09565349f) : 0.07818172f))
          : ((data[7] < 1.2941728830337524)
            ? 0.07598691f
            : ((data[25] < 0.01562500186264515)
              ? ((data[9] < 28.5) ? 0.08216657f
                : -0.09565315f)
              : -0.095659554f)))
        : 0.054198284f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)2, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-33, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-2, (byte)-65, (byte)125, (byte)127};
}
