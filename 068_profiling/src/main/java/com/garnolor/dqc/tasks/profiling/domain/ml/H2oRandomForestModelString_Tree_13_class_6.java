/*
 * Scores data with one fixed decision tree whose leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_6 {
   static final double score0(double[] data) {
      // 1 needs data[5] in [20.56, 27.52) and data[7] below 1.0019; then data[2] at or above 334.5
      // returns 1 at once.
      double pred = (double)(data[5] < 20.561500549316406D?0.0F:(data[7] < 1.0019402503967285D?(data[5] < 27.521949768066406D?(data[2] < 334.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[0] < 253.5D?1.0F:(data[11] != 15.0D?0.0F:1.0F)):1.0F):1.0F):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)8};
}
