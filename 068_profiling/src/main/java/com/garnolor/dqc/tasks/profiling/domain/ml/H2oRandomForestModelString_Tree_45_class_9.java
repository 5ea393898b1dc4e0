/*
 * Returns 1 only when data[37] is not below 810.5, data[12] is not below 7 and data[25] is below
 * 0.2304687798023224; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_9 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[37] < 810.5D?0.0F:(data[12] < 7.0D?0.0F:(data[25] < 0.2304687798023224D?1.0F:0.0F));
    return pred;
  }

}
