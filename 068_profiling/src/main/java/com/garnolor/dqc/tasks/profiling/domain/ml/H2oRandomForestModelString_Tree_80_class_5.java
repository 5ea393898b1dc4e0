/*
 * Maps a feature row to 0 or 1 with a fixed tree whose root asks whether data[11] is exactly 13.
 * On the other side, 1 is reached only through the GRPSPLIT0 test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_5 {
   static final double score0(double[] data) {
      double pred = (double)(data[11] == 13.0D?(data[62] < 0.5D?(data[9] < 25.5D?(data[27] < 0.50000005960464478D?0.0F:(data[28] < 0.50000005960464478D?1.0F:0.0F)):0.0F):1.0F):(data[4] < 1098.5D?(data[10] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)0, (byte)0, (byte)0};
}
