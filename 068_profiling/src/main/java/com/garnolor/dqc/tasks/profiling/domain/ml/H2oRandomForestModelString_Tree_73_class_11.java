/*
 * One-tree score: data[2] below 990.5 gives 0.0014947683. Larger values reach 1.0 only through
 * data[28], data[65] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_11 {
   static final double score0(double[] data) {
      return data[2] < 990.5D?0.0014947683F:(data[28] < 0.6562500596046448D?0.0F:(data[65] < 0.5D?(data[5] < 15.226545333862305D?1.0F:0.0F):0.0F));
   }
}
