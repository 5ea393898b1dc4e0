/*
 * Scores one row with a fixed tree that tests data[48] against GRPSPLIT0, and returns the leaf
 * float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_1 {
  static final double score0(double[] data) {
    // A data[6] equal to 10.0 short-circuits to 0.036188103.
    double pred = (double) ((double)(data[6] !=
      10.0 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[48])) ? (double)(data[55] <
      0.5 ? (double)(data[10] !=
      2.0 ? (double)(data[2] <
      223.5 ? -0.095687024F : 0.022186793F) : -0.09566651F) : -0.0956754F) : 0.091981314F) : 0.036188103F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 32, 16, -119, -98 };
}
