/*
 * Scores a feature row through a fixed tree split on whether data[6] is 5. Rows where it is not,
 * including NaN, use thresholds and GRPSPLIT0 and can reach the 0.7777778 leaf; rows equal to 5
 * test GRPSPLIT1 and GRPSPLIT2 against data[46] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_18 {
   static final double score0(double[] data) {
      // For data[6] equal to 5, once data[46] is in GRPSPLIT1, a data[0] of 3247 or more skips the
      // GRPSPLIT2 test and returns 1.
      double pred = (double)(data[6] != 5.0D?(data[79] < 0.5D?(data[25] < 0.1875000298023224D?(data[25] < 0.0014648439828306437D?(data[30] < 0.98437511920928955D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[7] < 0.534368097782135D?(data[39] < 73.5D?0.0F:1.0F):(data[10] == 2.0D?1.0F:0.0F)))):0.0F):(data[8] < 9.5D?0.7777778F:0.0F)):1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[46])?0.0F:(data[0] < 3247.0D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:1.0F):1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)8, (byte)0, (byte)0};
}
