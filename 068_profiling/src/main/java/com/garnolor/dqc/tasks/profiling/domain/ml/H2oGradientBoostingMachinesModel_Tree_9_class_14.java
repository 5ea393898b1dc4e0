/*
 * Evaluates one fixed decision tree using only threshold and equality tests on numeric entries,
 * with no bit sets, and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_9_class_14 {
  static final double score0(double[] data) {
    // Example: data[76]=0, data[41]=45 and data[36]=3 fail 41<27 and 41<38.5, pass 41<60.5, then
    // fail 36!=3, giving -0.10296948.
    double pred = (      data[76] < 0.5
          ? (               data[41] < 27.0
              ? (               data[10] != 2.0
                  ? (               data[39] < 34.0
                      ? (               data[39] < 3.5
                          ? -0.09816466f
                          : -0.104037166f)
                      : (               data[39] < 82.5
                          ? 0.08157169f
                          : -0.105504036f))
                  : (               data[37] < 937.5
                          ? -0.105997555f
                          : 0.16176787f))
              : (               data[41] < 38.5
                      ? 0.11925508f
                      : (               data[41] < 60.5
                              ? (               data[36] != 3.0
                                      ? -0.02359606f
                                      : -0.10296948f)
                              : 0.07168666f)))
          : 0.12638101f);
    return pred;
  }
}
