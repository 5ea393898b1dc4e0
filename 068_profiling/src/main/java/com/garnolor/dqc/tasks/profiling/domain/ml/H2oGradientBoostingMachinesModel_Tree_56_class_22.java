/*
 * Scores a feature array with one fixed tree built from threshold and equality tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_56_class_22 {
  static final double score0(double[] fs) {
    // NaN in fs[14] fails < 0.52 and returns 0.0957067; fs[14] = 0.1 with fs[5] = 70 returns
    // 0.095071025.
    double pred = fs[14] < 0.5205078721046448
            ? fs[5] < 59.68450164794922
            ? fs[10] != 2.0
            ? fs[9] != 10.0 ? fs[71] < 0.5 ? -0.09565547f : -0.09565891f
            : fs[75] < 0.5 ? -0.09565707f : -0.09565263f : fs[2] < 892.5 ? -0.095656246f : -0.095660955f
            : 0.095071025f : 0.0957067f;

    return pred;
  }
}
