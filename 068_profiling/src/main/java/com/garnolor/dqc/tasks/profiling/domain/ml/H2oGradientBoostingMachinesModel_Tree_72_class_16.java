/*
 * Scores a numeric feature row through a fixed decision tree of threshold and equality tests with
 * no lookup tables. A data[55] of at least 0.5 returns 0.046765536 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_16 {
  static final double score0(double[] data) {
    // Example: data[55]=0, data[43]=50, data[10]=1, data[9]=20 and data[16]=0.2 reach the positive
    // leaf 0.056444798.
    double pred =      (data[55] < 0.5
       ? (data[43] < 89.84375
          ? (data[10] != 2.0
             ? (data[9] < 11.5
                ? (data[29] < 0.0390625037252903
                   ? -0.0956539f
                   : -0.09565308f)
                : (data[16] < 0.0937500149011612
                   ? -0.09565262f
                   : 0.056444798f))
             : (data[37] < 937.5
                ? -0.0956531f
                : -0.09565395f))
          : 0.047949385f)
       : 0.046765536f);
    return pred;
  }
}
