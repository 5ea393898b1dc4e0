/*
 * Scores one row with a fixed decision tree. data[9] divides at 44.5, then thresholds on data[7],
 * data[27], data[14], data[21], data[10] and data[5] apply, along with one lookup of data[47] in
 * GRPSPLIT0. It returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_3 {
  /**
   * Trace: data[9]=50, data[7]=1.0, data[27]=0.5 gives 4.5616605e-05, the leaf closest to zero.
   * Trace: data[9]=10 with data[14]=0.1 gives 0.058846988. Here data[10] is compared with < 1.5
   * rather than tested for equality.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[9] < 44.5)) ?
                        ((!(data[7] < 1.5968422889709473)) ?
                                0.06328786f :
                                ((!(data[27] < 0.9006719589233398)) ?
                                        -0.09581967f :
                                        4.5616605e-05f)) :
                        ((!(data[14] < 0.0664062574505806)) ?
                                0.058846988f :
                                ((!(data[21] < 0.8847657442092896)) ?
                                        -0.09628183f :
                                        ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))) ?
                                                ((!(data[10] < 1.5)) ?
                                                        -0.095682465f :
                                                        -0.09567557f) :
                                                ((!(data[5] < 16.526519775390625)) ?
                                                        0.08085359f :
                                                        -0.09565783f))))));
    return pred;
  }
  /**
   * Tested with offset 3 against the truncated data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 1, -72, 16, -61, -1, 3 };
}
