/*
 * Scores a feature row through a fixed tree. A data[6] of exactly 13 returns 0.3472222, a data[72]
 * of 0.5 or more is decided by data[7] alone, and all remaining rows go through thresholds and
 * three category bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_15 {
   static final double score0(double[] data) {
      // A data[40] of 227.5 or more ends at the 0.14285715 leaf. GRPSPLIT0 and GRPSPLIT2 both test
      // data[48], but on different paths.
      double pred = (double)(data[6] == 13.0D?0.3472222F:(data[72] < 0.5D?(data[40] < 227.5D?(data[25] < 0.074218757450580597D?(data[29] < 0.98437511920928955D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[7] < 1.8702883720397949D?0.0F:(data[8] == 11.0D?1.0F:0.0F)))):(data[30] < 0.11718751490116119D?(data[24] < 0.50000005960464478D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:(data[71] < 0.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:1.0F))):0.0F):0.0F)):0.14285715F):(data[7] < 1.4924736022949219D?0.0F:1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
