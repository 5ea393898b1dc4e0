/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. The
 * only set test looks up the integer-cast data[47] in GRPSPLIT0 with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_3 {
  static final double score0(double[] data) {
    // Example: with data[9]=50 the first test fails. Then data[7]=1.0 passes 1.5968422889709473,
    // and data[27]=0.9 fails 0.8681992888450623, so the result is -0.007910492.
    double pred = ((double) ((data[9] < 44.5)
        ? ((data[21] < 0.8857423067092896)
          ? ((data[8] != 12.0)
            ? ((data[10] != 2.0) ? ((GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
              ? 0.07488022f
              : -0.09565252f) : ((data[5] < 12.875000953674316) ? -0.09565268f
              : -0.09565288f))
            : 0.08483821f)
          : -0.095660955f)
        : ((data[7] < 1.5968422889709473)
          ? ((data[27] < 0.8681992888450623) ? -0.09566046f
            : -0.007910492f)
          : 0.044929996f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)33, (byte)-78, (byte)18, (byte)-55, (byte)-68, (byte)3};
}
