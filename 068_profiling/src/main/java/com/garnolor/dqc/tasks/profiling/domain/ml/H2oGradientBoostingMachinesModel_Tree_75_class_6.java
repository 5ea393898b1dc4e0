/*
 * Returns the leaf constant of a fixed tree for a feature row using numeric tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_75_class_6 {
  static final double score0(double[] data) {
    // data[21] = 0.9 with data[6] = 30 returns 0.0025226886.
    double pred = ( data[21] < 0.8857423067092896 ? ( data[21] < 0.3321533799171448 ? ( data[10] != 2.0 ? ( data[37] < 4995.0 ? ( data[71] < 0.5 ? -0.095652506F : -0.095653005F ) : -0.09565322F ) : ( data[37] < 937.5 ? -0.09565279F : -0.095653385F ) ) : -0.09566559F ) : ( data[6] < 25.0 ? 0.09567456F : 0.0025226886F ) );
    return pred;
  }
}
