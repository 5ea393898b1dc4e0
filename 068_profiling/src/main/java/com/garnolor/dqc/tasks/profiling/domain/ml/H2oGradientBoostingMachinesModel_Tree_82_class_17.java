/*
 * Scores one feature row by walking a fixed binary decision tree of nested comparisons and
 * returning the float leaf it reaches, widened to double. The two byte tables serve as membership
 * tests on integer-cast values of data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_17 {
  static final double score0(double[] data) {
    // A NaN in data[42] fails the less-than test, so it takes the 0.020189364 leaf without reading
    // any other feature.
    double pred = ((double) ((data[42] < 99.91606140136719)
        ? ((data[10] != 2.0)
          ? ((data[25] < 0.9921876192092896)
            ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
              ? ((data[22] < 0.005686313845217228) ? -0.04420794f : -0.095658496f)
              : -0.09565838f)
            : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
              ? ((data[6] != 16.0) ? 0.09566092f : 0.09565332f)
              : -0.09565242f))
          : ((data[37] < 937.5) ? -0.09565319f : -0.09566076f))
        : 0.020189364f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-81, (byte)-17, (byte)-2};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)36, (byte)64, (byte)6, (byte)0};
}
