/*
 * Scores a feature row with a fixed decision tree built only from threshold and equality tests on
 * data, with no bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_46_class_6 {
  static final double score0(double[] data) {
    // Any row where data[65] < 0.5 is false, NaN included, returns 0.095815085 at once.
    double pred = (      data[65] <  0.5
      ? (      data[9] <  47.5
        ? (      data[21] <  0.3964844346046448
          ? (      data[10] != 2.0
            ? (      data[43] <  99.77679443359375
              ? -0.09566754f
              : -0.09567239f)
            : (      data[2] <  914.5
              ? -0.09566172f
              : -0.09567684f))
          : 0.054172818f)
        : (      data[24] <  0.1992187798023224
          ? -0.09591326f
          : -0.0956531f))
      : 0.095815085f);
    return pred;
  }
}
