/*
 * Returns the leaf constant of a fixed tree over a feature row using only numeric threshold and
 * equality tests, with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_75_class_22 {
  static final double score0(double[] data) {
    // data[14] at or above 0.5205, or NaN, returns 0.09566002 without reading anything else.
    double pred = ( data[14] < 0.5205078721046448 ? ( data[9] < 97.5 ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[5] < 13.000279426574707 ? -0.09565256F : -0.09565226F ) : ( data[41] < 17.5 ? -0.09565327F : -0.0956523F ) ) : ( data[37] < 915.5 ? -0.09565283F : -0.09565341F ) ) : 0.09334627F ) : 0.09566002F );
    return pred;
  }
}
