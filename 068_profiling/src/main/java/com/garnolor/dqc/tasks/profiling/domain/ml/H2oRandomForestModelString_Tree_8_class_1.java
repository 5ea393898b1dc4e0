/*
 * Evaluates one tree whose leaves are 0, 0.8 or 1. It tests data[5] at several cut points, plus
 * three sets read from data[48], data[45] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_1 {
   static final double score0(double[] data) {
      // A data[39] of 1.5 or more, or NaN, returns 0. For example, data[39]=0 and data[37]=4000
      // yield 0.8 when data[5] is below 11.67.
      double pred = data[39] < 1.5F?(data[37] < 3005.0F?(data[52] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[5] < 12.267422676086426?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?0.0F:(data[5] < 9.450567245483398?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.0F:(data[5] < 10.264019966125488?1.0F:0.0F)))):0.0F):1.0F):1.0F):(data[5] < 11.669909477233887?0.8F:0.0F)):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   /**
    * Same bytes as GRPSPLIT1, but tested against data[34].
    */
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
