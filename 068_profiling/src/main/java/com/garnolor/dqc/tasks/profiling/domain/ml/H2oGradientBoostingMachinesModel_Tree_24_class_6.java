/*
 * Returns the float leaf of a decision tree built only from numeric threshold and equality tests
 * on data, so it needs no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_24_class_6 {
  static final double score0(double[] data) {
    double pred = ((data[65] < 0.5) ? ((data[9] < 47.5)
        ? ((data[21] < 0.3964844346046448) ? ((data[6] != 9.0) ? ((data[10] != 2.0) ? -0.09585974F : -0.09592159F)
        : -0.09602439F) : 0.111108564F) : ((data[24] < 0.1992187798023224) ? -0.10136816F : -0.0956974F)) : 0.09886102F);
    return pred;
  }

}
