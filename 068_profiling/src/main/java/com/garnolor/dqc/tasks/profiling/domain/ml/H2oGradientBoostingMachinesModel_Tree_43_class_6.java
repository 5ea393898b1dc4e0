/*
 * Scores one row with a small fixed decision tree of numeric thresholds and one equality test on
 * data[10], and returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_43_class_6 {
  /**
   * data[21] is split twice. At or above 0.8857 gives a positive leaf, for example data[25]=0.01
   * gives 0.02327969. Between 0.3322 and 0.8857 gives -0.09583066. Only values below 0.3322 go on
   * to test data[10], data[37], data[42] and data[5].
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[21] < 0.8857423067092896)) ?
                        ((!(data[25] < 0.0234375037252903)) ?
                                0.03969541f :
                                0.02327969f) :
                        ((!(data[21] < 0.3321533799171448)) ?
                                -0.09583066f :
                                ((!(data[10] != 2.0)) ?
                                        ((!(data[37] < 937.5)) ?
                                                -0.095689446f :
                                                -0.09566502f) :
                                        ((!(data[42] < 99.90406799316406)) ?
                                                -0.09568303f :
                                                ((!(data[5] < 15.226545333862305)) ?
                                                        -0.09565758f :
                                                        -0.09567952f))))));
    return pred;
  }
}
