/*
 * Returns 0, 1 or 0.13043478 for a row. If data[48] is in GRPSPLIT0 the result is 1 at once.
 * Otherwise thresholds on data[18], data[51] and data[26], plus a second set tested on data[32],
 * decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_0 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[18] < 0.05588867515325546D?(data[51] < 0.5D?(data[26] < 0.0664062574505806D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:(data[50] < 0.5D?0.0F:0.13043478F)):0.0F):1.0F):1.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-32, (byte)0, (byte)35, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
