/*
 * Returns 1.0 only when the data[29] < 0.999 and data[27] < 0.408 tests both fail and data[1] is
 * below 610; every other row gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_19 {
   static final double score0(double[] data) {
      double pred = data[29] < 0.9990235567092896D?0.0F:(data[27] < 0.4082031846046448D?0.0F:(data[1] < 610.0D?1.0F:0.0F));
      return pred;
   }
}
