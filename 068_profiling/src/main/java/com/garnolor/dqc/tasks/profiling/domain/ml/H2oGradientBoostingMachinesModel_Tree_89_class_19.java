/*
 * Returns one decision tree's leaf value. Its root test reads data[49] against a one-byte set
 * table with offset 33, and a hit returns 0.09565244 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_19 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[41] < 25.5 ? ( data[43] < 99.77679443359375 ? -0.09565223f : -0.09565221f) : ( data[37] < 157.5 ? -0.09565228f : -0.09565223f)) : ( data[41] < 21.5 ? -0.09565254f : ( data[1] < 234.5 ? -0.095652215f : -0.095652185f))) : ( data[37] < 937.5 ? -0.09565231f : -0.0956525f)) : 0.09565244f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)1};
}
