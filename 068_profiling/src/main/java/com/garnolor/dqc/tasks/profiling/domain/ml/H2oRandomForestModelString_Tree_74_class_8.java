/*
 * Walks a small decision tree that returns 0.0 when d[5] is not below its first cut, and otherwise
 * tests d[85], d[5] again, d[45] and d[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_8 {
   static final double score0(double[] d) {
      double pred;
      pred = d[5] < 5.44579553604126 ? d[85] < 0.5 ? d[5] < 3.3357791900634766 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45]) ? 0.0F : 1.0F : d[37] < 79.5 ? 1.0F : 0.0F : 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
}
