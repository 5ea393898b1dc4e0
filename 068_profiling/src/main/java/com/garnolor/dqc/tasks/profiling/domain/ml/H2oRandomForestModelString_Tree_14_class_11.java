/*
 * Scores data with one fixed decision tree returning 0, 0.2, 1 or 0.9444444.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_14_class_11 {
   static final double score0(double[] data) {
      // data[16] below 0.00098 enters the numeric subtree; otherwise data[47] alone picks 0 or
      // 0.9444444.
      double pred = (double)(data[16] < 0.0009765626164153218D?(data[1] < 4983.5D?0.0F:(data[29] < 0.0996093899011612D?(data[50] < 0.5D?(data[5] < 15.226545333862305D?(data[81] < 0.5D?(data[6] < 11.5D?0.0F:0.2F):0.0F):0.0F):1.0F):0.0F)):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:0.9444444F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
