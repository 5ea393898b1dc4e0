/*
 * Scores a feature row with a fixed decision tree and returns its leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_18 {
  static final double score0(double[] data) {
    // data[47] is tested against two tables at offsets 0 and 6; with data[82] = 1, data[16] = 0.01
    // gives 0.02170108 and data[16] = 0.5 gives 0.095765784.
    double pred = (      data[82] <  0.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
        ? (      data[55] <  0.5
          ? (      data[16] <  0.0937500149011612
            ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47])
              ? -0.09567575f
              : 0.08101434f)
            : 0.05058429f)
          : -0.095891654f)
        : 0.040783122f)
      : (      data[16] <  0.01269531436264515
        ? 0.02170108f
        : 0.095765784f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,22,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {91,56,18,40,32,};
}
