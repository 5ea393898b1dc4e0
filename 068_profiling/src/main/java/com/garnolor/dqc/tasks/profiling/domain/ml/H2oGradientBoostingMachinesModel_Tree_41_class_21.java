/*
 * Returns one decision tree's leaf value for the feature array, splitting mostly on repeated
 * data[39] thresholds after a first set test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_21 {
  static final double score0(double[] data) {
    // Rows whose data[48] is not in GRPSPLIT0 stop at -0.09698317; otherwise data[39] = 45 fails <
    // 41 but passes < 48.5, giving 0.09637191.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09698317F : (data[39] < 41.0 ? (data[39] < 33.5 ? (data[39] < 22.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[33]) ? -0.09579256F : 0.09091907F) : 0.05667444F) : -0.098410584F) : (data[39] < 48.5 ? 0.09637191F : (data[38] < 2.5 ? (data[41] < 50.5 ? -0.0026035062F : -0.10170751F) : 0.063738175F))));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
  static public final byte[] GRPSPLIT1 = new byte[]{99, 126, 4, 64, -111, -73, 50, -63, 98, 7};
}
