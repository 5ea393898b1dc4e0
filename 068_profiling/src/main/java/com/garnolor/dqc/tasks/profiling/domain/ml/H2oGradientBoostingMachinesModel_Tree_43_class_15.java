/*
 * Scores one row with a fixed decision tree built only from numeric thresholds and one equality
 * test, with no bit-set lookups, and returns the constant at the leaf reached. The root divides on
 * data[37] at 966.5. The lower half first checks whether data[10] equals 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_43_class_15 {
  /**
   * Trace: data[37]=100 with data[10]=2.0 gives 0.055566326. Trace: data[37]=1000, data[1]=2000,
   * data[27]=0.005 gives 0.06011648. A NaN in any less-than test takes the first branch. A NaN in
   * data[10] counts as not equal to 2.0. Some paths read data[71], so the array needs at least 72
   * elements.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[37] < 966.5)) ?
                        ((!(data[1] < 997.5)) ?
                                ((!(data[27] < 0.011718750931322575)) ?
                                        ((!(data[1] < 4933.5)) ?
                                                ((!(data[23] < 0.6015625596046448)) ?
                                                        -0.09568051f :
                                                        -0.09574027f) :
                                                ((!(data[8] < 8.5)) ?
                                                        -0.09565712f :
                                                        -0.095689714f)) :
                                        0.06011648f) :
                                -0.036599647f) :
                        ((!(data[10] != 2.0)) ?
                                0.055566326f :
                                ((!(data[7] < 1.9412592649459839)) ?
                                        ((!(data[27] < 0.6953126192092896)) ?
                                                ((!(data[37] < 313.5)) ?
                                                        -0.095662676f :
                                                        -0.09575372f) :
                                                0.090389796f) :
                                        ((!(data[12] < 3.5)) ?
                                                -0.09582882f :
                                                ((!(data[71] < 0.5)) ?
                                                        -0.095887445f :
                                                        -0.09570988f))))));
    return pred;
  }
}
