/*
 * Scores a feature row with a fixed decision tree of threshold and equality tests only; no lookup
 * tables are used.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_32_class_22 {
  static final double score0(double[] data) {
    // Any data[24] of about 0.744 or more returns 0.0967978; a NaN there also fails '<' and
    // returns it.
    double pred = (data[24] < 0.7441407442092896 ?
        (data[10] != 2.0 ? 
            (data[6] != 9.0 ? 
                (data[39] < 9.5 ? 
                    (data[55] < 0.5 ? 
                        -0.09571281f : 
                        -0.09574311f) : 
                    (data[27] < 0.2500000298023224 ? 
                        -0.09575238f : 
                        -0.095684715f)) : 
                -0.095787264f) : 
            (data[37] < 915.5 ? 
                -0.09570876f : 
                -0.09577433f)) : 
        0.0967978f);
    return pred;
  }
}
