/*
 * Scores a feature row with a fixed decision tree of threshold and equality tests, no lookup
 * tables, returning the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_32_class_6 {
  static final double score0(double[] data) {
    // Example: data[65] = 0, data[9] = 10 and data[21] = 0.5 returns 0.08449566.
    double pred = (data[65] < 0.5 ?
        (data[9] < 47.5 ? 
            (data[21] < 0.3964844346046448 ? 
                (data[10] != 2.0 ? 
                    (data[43] < 99.77679443359375 ? 
                        -0.09572921F : 
                        -0.09577219F) : 
                    (data[2] < 914.5 ? 
                        -0.095709816F : 
                        -0.09577426F)) : 
                0.08449566F) : 
            (data[24] < 0.1992187798023224 ? 
                -0.097207084F : 
                -0.095662475F)) : 
        0.0965074F);
    return pred;
  }
}
