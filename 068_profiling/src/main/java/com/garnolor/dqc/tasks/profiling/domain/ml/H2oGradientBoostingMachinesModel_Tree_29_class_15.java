/*
 * Maps data to one leaf of a fixed decision tree built only from numeric comparisons.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_15 {
  static final double score0(double[] data) {
    // Example: data[37] = 1000, data[1] = 2000, data[27] = 0.5 and data[8] = 10 return
    // -0.095699705.
    return (((double)(float)(data[37] < 966.5
        ? data[10] != 2
            ? data[7] < 1.9412592649459839
                ? data[12] < 3.5 ? data[71] < 0.5 ? -0.095887005f : -0.09664295f : -0.0965085f
                : data[29] < 0.5273438096046448 ? data[3] < 26 ? -0.09614285f : -0.095737174f : 0.10310502f
            : 0.06975019f
         : data[1] < 997.5 ? -0.08378622f
            : data[27] < 0.011718750931322575 ? 0.07744005f
                : data[8] < 8.5 ? -0.0961303f : data[1] < 3036 ? -0.095699705f : -0.09590215f
    )));
  }
}
