/*
 * Returns 0 or 1: if data[37] is under 995.5, data[65] alone decides; otherwise thresholds on
 * data[27], data[7], data[5], data[6] and data[21] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_6 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[37] < 995.5D?(data[65] < 0.5D?0.0F:1.0F):(data[27] < 0.6113281846046448D?(data[7] < 1.0645616054534912D?(data[5] < 349.55035400390625D?(data[6] < 17.5D?0.0F:1.0F):0.0F):0.0F):(data[21] < 0.5000000596046448D?0.0F:1.0F));
    return pred;
  }

}
