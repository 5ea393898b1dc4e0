/*
 * Maps a feature row to 0 or 1 with a fixed tree. A data[52] or data[54] of 0.5 or above gives 1
 * at once; otherwise a chain of category and threshold tests must all pass to reach 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_1 {
   static final double score0(double[] data) {
      // The chain tests three bit sets in turn, against data[35], data[45] and data[48], and it
      // also needs data[30] to be at least 0.9.
      double pred = (double)(data[52] < 0.5D?(data[54] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(data[37] < 157.5D?(data[29] < 0.015625001862645149D?(data[79] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?0.0F:(data[30] < 0.90000009536743164D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:1.0F))):0.0F):0.0F):0.0F)):1.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
}
