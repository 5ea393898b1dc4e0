/*
 * Walks one fixed decision tree over a numeric feature row and returns the float leaf it reaches,
 * widened to double. Two bit tables hold the category sets tested on data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_18 {
  static final double score0(double[] data) {
    // E.g. data[82] = 1 and data[29] = 0.01 return 0.095717125 without touching either bit table.
    double pred = (data[82] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[55] < 0.5 ? (data[16] < 0.0937500149011612 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09566566F : 0.08347672F) : 0.04956438F) : -0.09580929F) : 0.038993698F) : (data[29] < 0.02050781436264515 ? 0.095717125F : 0.039819214F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 22, 0, 0 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { 26, 24, -120, -114 };
}
