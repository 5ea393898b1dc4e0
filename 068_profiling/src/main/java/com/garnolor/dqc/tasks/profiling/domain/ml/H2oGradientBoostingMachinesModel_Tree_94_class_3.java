/*
 * Evaluates one decision tree with only numeric threshold tests on d, first splitting on d[10]
 * below 1.5, and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_94_class_3 {
  static final double score0(double[] d) {
    // With d[10] at 1.5 or more, d[25] decides between a deeper subtree and 0.0936607.
    double pred = (d[10] < 1.5f ?(d[22] < 0.002379598794505f ?(d[16] < 0.0703125074505806f ?(d[21] < 0.8828126192092896f ?(d[21] < 0.1034545972943306f ?-0.09565234f :0.095653735f) :-0.09565384f) :0.09364555f) :-0.09565554f) :(d[25] < 0.004882812965661287f ?(d[1] < 870.0f ?-0.09565647f :(d[29] < 0.6054688096046448f ?-0.09565218f :-0.09565241f)) :0.0936607f));
    return pred;
  }

}
