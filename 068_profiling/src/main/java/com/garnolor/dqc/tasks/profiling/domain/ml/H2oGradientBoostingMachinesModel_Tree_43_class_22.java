/*
 * Scores one row with a small fixed decision tree of numeric thresholds and two equality tests, on
 * data[10] and data[6], and returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_43_class_22 {
  /**
   * A data[24] at or above 0.7441407442092896, or NaN, returns 0.095885396. Every other leaf lies
   * near -0.0957. Trace: data[24]=0.5, data[10]=2.0, data[2]=1000 gives -0.095686354. The highest
   * index read is 55.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[24] < 0.7441407442092896)) ?
                        0.095885396f :
                        ((!(data[10] != 2.0)) ?
                                ((!(data[2] < 892.5)) ?
                                        -0.095686354f :
                                        -0.09566428f) :
                                ((!(data[6] != 9.0)) ?
                                        -0.095684655f :
                                        ((!(data[39] < 9.5)) ?
                                                ((!(data[29] < 0.0859375149011612)) ?
                                                        -0.0956761f :
                                                        -0.0956588f) :
                                                ((!(data[55] < 0.5)) ?
                                                        -0.09567024f :
                                                        -0.09567236f))))));
    return pred;
  }
}
