/*
 * Evaluates one tree. A data[12] of exactly 7.0 returns 0.7777778; otherwise numeric splits and
 * four set tests on data[47], data[34], data[35] and data[48] yield 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_4 {
   static final double score0(double[] data) {
      // data[12] is tested again, deep inside, for exactly 2.0. For example, data[12]=0,
      // data[37]=100, data[11]=3 and data[6]=1 give 1 from the data[6] below 2.5 leaf.
      double pred = data[12] != 7.0F?(data[37] < 40.5F?(data[82] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])?0.0F:(data[60] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35])?(data[58] < 0.5F?(data[12] != 2.0F?0.0F:(data[6] < 12.5F?0.0F:1.0F)):1.0F):1.0F):1.0F))):1.0F):(data[11] < 5.5F?(data[6] < 9.5F?(data[6] < 2.5F?1.0F:(data[2] < 446.5F?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?0.0F:(data[41] < 172.0F?(data[58] < 0.5F?(data[59] < 0.5F?1.0F:0.0F):1.0F):0.0F)):0.0F)):0.0F):0.0F)):0.7777778F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)32};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)8, (byte)0};
   /**
    * This is the only table tested against data[48] in this tree.
    */
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)32, (byte)0, (byte)0};
}
