/*
 * A deep tree of thresholds and four category bit sets, returning 0, 1 or 0.23076923. If data[48]
 * is in GRPSPLIT0 the result is 1. Otherwise data[27] must be below 0.00195 for any score above 0,
 * and data[41] at 25 chooses between a subtree driven by category tests and one driven by
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_14 {
   static final double score0(double[] data) {
      // data[11] != 2.0 is an exact match, so only a code of exactly 2 goes on to the data[58] and
      // data[39] tests.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[27] < 0.0019531252328306437D?(data[41] < 25.0D?(data[1] < 886.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[84] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[45])?0.0F:(data[11] != 2.0D?0.0F:(data[58] < 0.5D?(data[39] < 32.0D?0.0F:1.0F):0.0F))):0.0F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?0.0F:0.23076923F)):(data[1] < 222.5D?(data[28] < 0.0390625037252903D?1.0F:0.0F):(data[37] < 1400.5D?(data[2] < 99.5D?(data[72] < 0.5D?0.0F:1.0F):0.0F):(data[76] < 0.5D?0.0F:1.0F)))):0.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
