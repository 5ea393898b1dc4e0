/*
 * Picks one float leaf of a small decision tree from the feature row data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_3 {
  static final double score0(double[] data) {
    // Example: data[9] = 60 returns 0.09290768, while 120 or NaN returns -0.09680816.
    double pred = ((data[9] < 47.5) ? ((data[24] < 0.0712890699505806) ? ((data[21] < 0.8847657442092896) ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
        ? (data[10] < 2.5 ? -0.09590048F : -0.09744258F) : 0.09201094F) : -0.10205376F) : 0.08973225F)
        : ((data[9] < 98.0) ? 0.09290768F : -0.09680816F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 3, -80, 80, -52, -1, 3,};
}
