/*
 * Returns one tree's leaf for the row: 0, 1 or 0.95454544.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_7 {
   static final double score0(double[] data) {
      // A data[67] of 0.5 or more returns 0.95454544 at once. data[2] is cut twice, at 683.5 and
      // 7485.5.
      double pred = data[67] < 0.5F?(data[2] < 683.5F?0.0F:(data[8] < 5.5F?(data[5] < 15.226545333862305?0.0F:(data[68] < 0.5F?(data[37] < 4214.5F?(data[2] < 7485.5F?1.0F:0.0F):0.0F):1.0F)):0.0F)):0.95454544F;
      return pred;
   }
}
