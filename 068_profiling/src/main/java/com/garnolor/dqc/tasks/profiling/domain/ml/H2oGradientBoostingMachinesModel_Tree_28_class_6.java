/*
 * Walks a fixed decision tree of numeric tests over data and returns the float leaf it reaches,
 * widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_28_class_6 {
  static final double score0(double[] data) {
    // Any NaN in data[65] fails the less-than test, so it returns 0.09727514 at once.
    return (((double)(float)(data[65] < 0.5
        ? data[9] < 47.5
            ? data[21] < 0.3964844346046448
                ? data[10] != 2 ? data[43] < 99.77679443359375 ? -0.09578481f : -0.09585322f : data[2] < 914.5f ? -0.09575849f : -0.09585589f
                : 0.09780127f
            : data[24] < 0.1992187798023224 ? -0.098823585f : -0.0956737f
         : 0.09727514f
    )));
  }
}
