/*
 * Scores one feature row by walking a decision tree with numeric thresholds and one categorical
 * bit-set test on column 47, returning the leaf constant widened from float to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50 fails the 44.5 test, then data[7]=2.0 is not below 1.597, so the result
    // is 0.045239277F; the bit-set lookup uses offset 3 and truncates data[47] with (int).
    double pred = (data[9] < 44.5) ?
                   ((data[21] < 0.8857423067092896) ?
                     ((data[8] != 12.0) ?
                         ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ?
                            ((data[10] != 2.0) ?
                             -0.09565529F :
                             -0.09565764F) :
                           0.08456116F) :
                       0.0926558F) :
                    -0.09576636F) :
                  ((data[7] < 1.5968422889709473) ?
                    ((data[27] < 0.8681992888450623) ?
                     -0.095711336F :
                     0.002059344F) :
                  0.045239277F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)-80, (byte)16, (byte)-23, (byte)-68, (byte)3};
}
