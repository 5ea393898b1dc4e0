/*
 * Walks a fixed decision tree for one row, mixing numeric thresholds with a GRPSPLIT0 set test on
 * data[47] at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_0 {
  static final double score0(double[] data) {
    // A NaN in data[22], or a value not below 0.005578150041401386, returns 0.08698166 at once.
    double pred = data[22] < 0.005578150041401386 ? (data[9] < 52.5 ? (data[10] < 2.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[7] < 3.3931632041931152 ? -0.095654935F : 0.047176607F) : 0.094184905F) : 0.08523628F) : (data[2] < 446.5 ? -0.09579438F : 0.09160676F)) : 0.08698166F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {33, 20, 80, -57, 27, 3};

}
