/*
 * Scores a feature row with one fixed decision tree and returns 0 or 1; any row whose data[47]
 * level lies in GRPSPLIT0 goes straight to the 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_17 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[42] < 99.86808776855469 ? (data[8] < 9.5 ? 0.0F : (data[16] < 0.2304687798023224 ? 0.0F : 1.0F)) : (data[53] < 0.5 ? (data[1] < 333.0 ? (data[55] < 0.5 ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {54, 72, 4, 0};

}
