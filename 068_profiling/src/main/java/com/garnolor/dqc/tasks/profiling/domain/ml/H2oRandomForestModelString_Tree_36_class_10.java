/*
 * A threshold tree with leaves 0, 1 and 0.9375, where a data[28] under 0.9902 gives 0. Its test
 * data[6] != 14.0 is an exact-match split, and NaN counts as unequal.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_10 {
   static final double score0(double[] data) {
      double pred = data[28] < 0.9902344942092896D?0.0F:(data[11] < 13.0D?(data[68] < 0.5D?(data[23] < 0.8984376192092896D?0.9375F:(data[6] != 14.0D?0.0F:(data[37] < 469.5D?1.0F:0.0F))):0.0F):(data[23] < 0.1367187649011612D?(data[16] < 0.0273437537252903D?(data[1] < 443.5D?(data[1] < 71.5D?1.0F:(data[1] < 244.5D?(data[1] < 158.0D?0.0F:1.0F):0.0F)):0.0F):0.0F):0.0F));
      return pred;
   }
}
