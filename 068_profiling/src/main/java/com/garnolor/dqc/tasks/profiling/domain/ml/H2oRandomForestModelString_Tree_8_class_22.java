/*
 * Returns 1 whenever data[89] is not below 0.5. Otherwise data[37], cut at 5678, picks either a
 * data[26]/data[23] test or a data[22] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_22 {
   static final double score0(double[] data) {
      double pred = data[89] < 0.5F?(data[37] < 5678.0F?(data[26] < 0.9355469942092896?0.0F:(data[23] < 0.5000000596046448?0.0F:1.0F)):(data[22] < 0.0016688095638528466?1.0F:0.0F)):1.0F;
      return pred;
   }
}
