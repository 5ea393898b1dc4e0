/*
 * Returns a single tree's leaf value using only numeric comparisons on the row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_37_class_6 {
  static final double score0(double[] data) {
    // data[65] of 0.5 or more returns 0.09605572. Below that, data[9]=50 with data[24]=0.1 gives
    // -0.09639026.
    double pred = (data[65] <0.5? (data[9] <47.5? (data[21] <0.3964844346046448? (data[10] !=2.0? (data[43] <99.77679443359375? -0.095694214f : -0.09571539f) : (data[2] <914.5? -0.095681176f : -0.095722005f)) : 0.07148669f) : (data[24] <0.1992187798023224? -0.09639026f : -0.095656544f)) : 0.09605572f);
    return pred;
  }
}
