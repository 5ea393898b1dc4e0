/*
 * Maps a feature row to 0 or 1 through a fixed tree split first on data[11] equal to 5, then on
 * thresholds and four category bit sets read against data[33], data[49], data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_7 {
   static final double score0(double[] data) {
      // When data[11] is not 5, a data[4] of 1098.5 or more, or one below 793, returns 0.
      // GRPSPLIT1 is checked with offset 32.
      double pred = (double)(data[11] == 5.0D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[33])?0.0F:(data[43] < 92.85714721679688D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49])?0.0F:1.0F):0.0F)):(data[4] < 1098.5D?(data[4] < 793.0D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[26] < 0.50000005960464478D?(data[67] < 0.5D?(data[30] < 0.30000004172325134D?(!GenModel.bitSetContains(GRPSPLIT1, 32, (int)data[47])?(data[23] < 0.50000005960464478D?0.0F:(data[21] < 0.50000005960464478D?1.0F:0.0F)):1.0F):0.0F):1.0F):0.0F):1.0F)):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)64, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)32, (byte)0};

}
