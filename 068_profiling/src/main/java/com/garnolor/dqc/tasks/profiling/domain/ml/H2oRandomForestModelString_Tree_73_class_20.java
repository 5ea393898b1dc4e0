/*
 * Scores one decision tree built almost entirely from category-set tests. data[49] picks the
 * branch, then data[31] or data[35] is checked against its own bit set with offset 17 or 15.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_20 {
   static final double score0(double[] data) {
      // Only a row whose data[31] code is not in GRPSPLIT1 reaches the numeric tests on data[10]
      // and data[59].
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 17, (int)data[31])?(data[10] != 2.0D?0.0F:(data[59] < 0.5D?0.0F:1.0F)):1.0F):(!GenModel.bitSetContains(GRPSPLIT2, 15, (int)data[35])?0.0F:1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)84, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)33, (byte)16, (byte)32, (byte)32, (byte)32, (byte)64, (byte)16};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)120, (byte)50, (byte)-96, (byte)-118, (byte)-93, (byte)32, (byte)5};
}
