/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. The
 * root looks up the integer-cast data[48] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_7 {
  static final double score0(double[] data) {
    // Example: data[48] not in GRPSPLIT0, data[10]=1, data[23]=0.95, data[27]=0.1 and data[8]=5
    // give 0.09565323. A NaN data[10] counts as not equal to 2.0.
    double pred = ((double) ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
        ? 0.09398555f
        : ((data[10] != 2.0)
          ? ((data[23] < 0.9355469942092896)
            ? ((data[71] < 0.5) ? ((data[41] < 17.5) ? -0.095652305f
              : -0.09565246f) : ((data[41] < 34.5) ? -0.09565273f
              : -0.09565224f))
            : ((data[27] < 0.1835937798023224)
              ? ((data[8] < 11.5) ? 0.09565323f
                : -0.095652185f)
              : ((data[6] < 27.5) ? -0.095652334f
                : -0.09565264f)))
          : ((data[37] < 937.5) ? -0.095652476f : -0.095653184f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)0, (byte)-55, (byte)78};
}
