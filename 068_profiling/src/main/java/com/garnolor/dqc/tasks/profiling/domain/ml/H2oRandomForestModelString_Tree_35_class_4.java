/*
 * Scores a row through a deep tree of threshold tests and six category bit sets, returning 0, 1 or
 * 0.75. A data[5] below 2.778 selects a short branch. Otherwise, if data[44] is in GRPSPLIT2 the
 * result is 1 at once, and non-members go down through tests on data[22], data[31] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_4 {
   static final double score0(double[] data) {
      // For example, data[5]=1 with data[45] outside GRPSPLIT0 returns 0. GRPSPLIT0, GRPSPLIT1 and
      // GRPSPLIT5 hold equal bytes but stay separate arrays, each tied to its own test. Only
      // GRPSPLIT3 is read with a nonzero offset, 25.
      double pred = data[5] < 2.778318166732788D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:(data[29] < 0.5605469346046448D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:1.0F))):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[44])?(data[22] < 0.002719541545957327D?(!GenModel.bitSetContains(GRPSPLIT3, 25, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49])?(data[7] < 1.0019402503967285D?0.0F:(data[1] < 1418.5D?(data[8] < 15.5D?(data[6] < 7.5D?(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[35])?0.0F:(data[25] < 0.07500000298023224D?1.0F:0.0F)):0.0F):0.0F):0.0F)):1.0F):1.0F):(data[89] < 0.5D?(data[8] < 15.5D?(data[82] < 0.5D?(data[28] < 0.05000000447034836D?(data[22] < 0.004671265371143818D?1.0F:0.0F):0.75F):1.0F):0.0F):0.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)1, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)0, (byte)0, (byte)-128, (byte)0};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
