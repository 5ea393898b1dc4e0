/*
 * Scores a row through a fixed tree of plain threshold tests, mainly on data[21], data[10],
 * data[37] and data[25], with no bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_74_class_6 {
  static final double score0(double[] data) {
    // When data[21] is 0.8857423067092896 or more, the left subtree is skipped and the leaf
    // depends only on data[25]. For example, data[25]=0.03 gives 0.039730202.
    double pred =      (data[21] < 0.8857423067092896 ? 
         (data[21] < 0.3321533799171448 ? 
             (data[10] != 2 ? 
                 (data[37] < 4995 ? 
                     (data[71] < 0.5 ? 
                         -0.09565255F :
                         -0.095653035F) :
                     -0.09565338F) :
                 (data[37] < 937.5 ? 
                     -0.095652916F :
                     -0.09565357F)) :
             -0.09566768F) :
         (data[25] < 0.0234375037252903 ? 
             0.015381317F :
             0.039730202F));
    return pred;
  }
}
