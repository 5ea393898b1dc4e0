/*
 * Scores one decision tree for a feature row, branching on data[82], data[55], data[42] and
 * data[29] thresholds and two bitset tests on (int) data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_18 {
  static final double score0(double[] data) {
    // The second argument to bitSetContains is subtracted from the value before the bit is looked
    // up, so GRPSPLIT1 is indexed from 6.
    double pred = (data[82] < 0.5?!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[55] < 0.5?!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47])?(data[42] < 97.93578338623047?-0.09711447F:0.05948262F):0.07860637F:-0.11550936F):0.09226204F:(data[29] < 0.0585937574505806?0.12175217F:0.045725036F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    22,
    0,
    0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    89,
    56,
    18,
    40,
    52
  };
}
