/*
 * Maps one feature row to a single leaf constant of a fixed decision tree and returns it as a
 * double. It uses threshold tests, plus a categorical test that looks up data[49], offset 4, in
 * the GRPSPLIT0 bit set. data needs at least 59 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_4 {
  static final double score0(double[] data) {
    // Example: data[58]=1 fails the 0.5 test and returns 0.09569235 at once. A NaN fails every "<"
    // test, so it always takes the right-hand branch.
    double pred = (data[58] < 0.5
 ? (data[36] < 968.5
 ? (data[5] < 4.556636333465576
 ? (data[29] < 0.0195312537252903 ? (data[5] < 3.0394022464752197 ? -0.09566308F : -0.095652215F)
 : 0.07331635F)
 : (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[49])
 ? (data[27] < 0.01562500186264515 ? -0.0956571F : -0.09565339F) : 0.08997879F)) : 0.08136307F) : 0.09569235F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, -128, 76, 72};
}
