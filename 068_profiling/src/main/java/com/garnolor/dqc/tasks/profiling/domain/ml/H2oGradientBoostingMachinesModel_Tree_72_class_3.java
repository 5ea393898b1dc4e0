/*
 * Evaluates one row against a fixed threshold tree and returns the leaf constant it reaches as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_3 {
  /**
   * A null array throws NullPointerException, and a row shorter than any index read on the taken
   * path throws ArrayIndexOutOfBoundsException.
   */
  static final double score0(double[] data) {
    // A NaN in data[21] makes the first less-than test false, which sends the row to the data[2]
    // split.
    double pred = (double) ((double)(data[21] <
      0.4218750596046448 ? (double)(data[7] <
      3.459825038909912 ? (double)(data[9] <
      44.5 ? (double)(data[24] <
      0.0781250074505806 ? (double)(data[10] !=
      2.0 ? -0.062498517F : -0.095653675F) : 0.05931755F) : 0.07792987F) : -0.04688619F) : (double)(data[2] <
      725.5 ? 0.07778735F : -0.0956748F)));
    return pred;
  }
}
