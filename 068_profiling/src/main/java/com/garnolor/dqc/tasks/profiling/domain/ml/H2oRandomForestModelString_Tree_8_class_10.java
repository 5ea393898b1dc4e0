/*
 * Returns one tree's leaf. A data[39] of 1.5 or more yields 0.0024937657; otherwise data[2],
 * data[28], data[5], data[37] and data[23] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_10 {
   static final double score0(double[] data) {
      double pred = data[39] < 1.5F?(data[2] < 279.5F?(data[28] < 0.9843751192092896?0.0F:(data[5] < 39.552642822265625?(data[37] < 116.5F?(data[23] < 0.0625000074505806?0.0F:1.0F):0.9444444F):0.0F)):0.0F):0.0024937657F;
      return pred;
   }
}
