/*
 * Scores data with one fixed decision tree that first splits data[5] into three ranges, each with
 * its own subtree of numeric and group tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_4 {
   static final double score0(double[] data) {
      // Example: data[5]=5 and data[12]=5 fail the 2.78 test, pass 11.65, pass 5.5 but fail 4.5,
      // and 5 < 7.92 returns 1.
      double pred = (double)(data[5] < 2.778318166732788D?(data[42] < 91.48506164550781D?(data[30] < 0.4394531846046448D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:1.0F):0.0F):0.0F):(data[5] < 11.652543067932129D?(data[12] < 5.5D?(data[12] < 4.5D?0.0F:(data[5] < 7.921121597290039D?1.0F:0.0F)):1.0F):(data[27] < 0.011718750931322575D?(data[1] < 222.5D?(data[7] < 1.7951428890228271D?0.0F:(data[73] < 0.5D?(data[37] < 76.5D?1.0F:0.0F):0.0F)):0.0F):0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)-128, (byte)64, (byte)0, (byte)0, (byte)0, (byte)0, (byte)-128};
}
