/*
 * Maps a feature row to 0 or 1 through a fixed decision tree that mixes numeric thresholds with
 * category bit-set tests on data[32], data[31] and data[49]. Each GRPSPLIT array is read by
 * exactly one of those tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_4 {
   static final double score0(double[] data) {
      // The (int) casts truncate the category codes, and a NaN code becomes 0 before the bit-set
      // lookup. GRPSPLIT2 is looked up with offset 74.
      double pred = (double)(data[5] < 2.7783181667327881D?(data[38] < 252.5D?(data[38] < 3.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?0.0F:(data[42] < 91.557022094726563D?1.0F:0.0F)):(data[27] < 0.48437505960464478D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:1.0F):0.0F)):0.0F):(data[1] < 222.5D?(data[27] < 0.0097656259313225746D?(data[58] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 74, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49])?0.0F:1.0F):1.0F):1.0F):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)-128, (byte)0};

}
