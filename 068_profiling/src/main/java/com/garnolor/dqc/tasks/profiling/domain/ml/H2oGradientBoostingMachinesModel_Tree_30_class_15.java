/*
 * Scores a row through one decision tree using only numeric comparisons, on columns 37, 10, 7, 12,
 * 71, 27, 1, 8 and 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_30_class_15 {
  static final double score0(double[] data) {
    // When data[37] is 966.5 or more and data[1] is below 997.5, the tree returns -0.06947073
    // immediately.
    double pred = (data[37] < 966.5)?(data[10] != 2.0?(data[7] < 1.9412592649459839?(data[12] < 3.5?(data[71] < 0.5?-0.09585757F:-0.09658648F):-0.09638296F):(data[27] < 0.6953126192092896?0.100208394F:(data[37] < 313.5?-0.096099965F:-0.09571936F))):0.06354634F):(data[1] < 997.5?-0.06947073F:(data[27] < 0.011718750931322575?0.07381294F:(data[1] < 4933.5?(data[8] < 8.5?-0.09590175F:-0.09569292F):(data[23] < 0.6015625596046448?-0.09605146F:-0.095815316F))));
    return pred;
  }
}
