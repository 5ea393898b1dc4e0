/*
 * Scores one fixed decision tree using only threshold and equality tests on fdata, with no
 * categorical bit tables, and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_14 {
  static final double score0(double[] fdata) {
    // An fdata[76] of 0.5 or more, or NaN, short-circuits to 0.13970038. Otherwise, with
    // fdata[41]=30 and fdata[39]=40, the path ends at 0.14351948.
    double pred = (fdata[76] < 0.5) ?
                      (fdata[41] < 27.0f ?
                          (fdata[10] != 2 ?
                              (fdata[39] < 34.0f ?
                                  (fdata[27] < 0.01562500186264515f ?
                                      -0.105736114f :
                                      -0.09721802f) :
                                  (fdata[39] < 82.5f ?
                                      0.0994458050f :
                                      -0.1055575100f)) :
                              (fdata[37] < 937.5f ?
                                  -0.1083351900f :
                                  0.1923347900f)) :
                          (fdata[39] < 45.5f ?
                              0.1435194800f :
                              (fdata[36] != 3 ?
                                  (fdata[2] < 406.5f ?
                                      -0.1013372600f :
                                      -0.09694859f) :
                                  0.0344284140f))) :
                      0.1397003800f;
    return pred;
  }
}
