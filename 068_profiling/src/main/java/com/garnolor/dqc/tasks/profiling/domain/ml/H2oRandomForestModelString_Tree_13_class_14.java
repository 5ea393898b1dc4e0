/*
 * Scores a feature vector with one fixed decision tree: nested threshold and category tests on
 * entries of data pick a leaf, and that leaf's float value is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_14 {
   static final double score0(double[] data) {
      // NaN fails every < test, so a missing entry takes the else branch; e.g. data[5]=NaN skips
      // to the data[5] < 13.41 test, which also fails, giving 0.
      double pred = (double)(data[5] < 6.334954738616943D?(data[71] < 0.5D?(data[0] < 2188.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[29] < 0.5546875596046448D?0.0F:(data[11] < 2.5D?0.0F:(data[41] < 39.0D?(data[1] < 213.5D?1.0F:0.0F):(data[74] < 0.5D?(data[37] < 81.0D?0.0F:1.0F):0.0F))))):0.0F):(data[39] < 41.5D?(data[76] < 0.5D?(data[2] < 18.5D?1.0F:0.0F):1.0F):(data[1] < 1551.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):1.0F))):(data[5] < 13.406548500061035D?(data[37] < 937.5D?0.0F:(data[23] < 0.007812500931322575D?(data[52] < 0.5D?(data[10] < 1.5D?0.0F:0.4F):0.0F):0.0F)):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)8, (byte)0, (byte)0};
}
