/*
 * Evaluates a small numeric decision tree and needs a feature array of at least 96 entries, since
 * it reads data[95].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_3 {
  static final double score0(double[] data) {
    // Example: data[10] = 2.0 and data[37] = 900.0 give about -0.0957.
    double pred =      (data[10] != 2.0
        ? (data[95] < 0.5
          ? (data[8] < 37.5
            ? (data[7] < 3.4232959747314453
              ? (data[24] < 0.0781250074505806
                ? -0.047458086f
                : 0.06665993f)
              : -0.09566177f)
            : 0.072146155f)
          : 0.095659900f)
        : (data[37] < 898.5
          ? 0.084179685f
          : -0.095652565f));
    return pred;
  }
}
