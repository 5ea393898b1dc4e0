/*
 * Scores a row with a tree that splits first on data[3] below 173.5. Small values go through
 * data[42], data[26], data[27], data[23] and a GRPSPLIT0 lookup on data[48]. Larger values go
 * through data[5], data[54], data[43] and data[30]. Every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_1 {
   static final double score0(double[] data) {
      // Example: data[3]=200, data[5]=10, data[54]=0, data[43]=90 and data[30]=1.0 return 1. At
      // least 55 entries are needed.
      double pred = data[3] < 173.5D?(data[42] < 99.91606140136719D?(data[26] < 0.0644531324505806D?(data[27] < 0.9921876192092896D?0.0F:(data[23] < 0.0781250074505806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F)):0.0F):(data[8] < 9.5D?0.0F:(data[7] < 0.5009701251983643D?0.0F:1.0F))):(data[5] < 8.113272666931152D?0.0F:(data[54] < 0.5D?(data[43] < 92.85714721679688D?(data[30] < 0.9453126192092896D?0.0F:(data[5] < 11.798315048217773D?1.0F:0.0F)):1.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0};
}
