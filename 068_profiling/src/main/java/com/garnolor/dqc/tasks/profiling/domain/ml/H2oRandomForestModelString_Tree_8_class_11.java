/*
 * Returns a 0 or 1 leaf from one tree, first split on whether data[16] is below about 0.00098.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_11 {
   static final double score0(double[] data) {
      // Both halves reach 1 only in narrow bands. On the right, for example, data[2] must lie
      // between 781 and 2868.5.
      double pred = data[16] < 0.0009765626164153218?(data[37] < 4995.0F?0.0F:(data[28] < 0.5488281846046448?0.0F:(data[2] < 5636.5F?(data[65] < 0.5F?(data[25] < 0.0781250074505806?1.0F:0.0F):0.0F):0.0F))):(data[25] < 0.0517578199505806?(data[5] < 15.226545333862305?(data[2] < 781.0F?0.0F:(data[2] < 2868.5F?1.0F:0.0F)):0.0F):0.0F);
      return pred;
   }
}
