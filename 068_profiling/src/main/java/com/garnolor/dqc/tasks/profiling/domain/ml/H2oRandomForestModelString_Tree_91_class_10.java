/*
 * Returns 0.0, 0.4, 0.6666667 or 1.0 from nested threshold tests on data[26], data[27], data[16]
 * and a few other entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_10 {
   static final double score0(double[] data) {
      // Float leaves widen to double on return, so 0.4F comes back as about 0.4000000059604645
      // rather than exactly 0.4.
      double pred = data[26] < 0.1840820610523224D?(data[27] < 0.9980469942092896D?0.0F:(data[5] < 15.226545333862305D?(data[8] < 8.5D?0.0F:(data[1] < 443.5D?0.4F:0.0F)):0.0F)):(data[26] < 0.8414379358291626D?1.0F:(data[16] < 0.0005466986913233995D?(data[1] < 222.5D?(data[6] < 65.5D?0.6666667F:0.0F):0.0F):0.0F));
      return pred;
   }
}
