/*
 * Scores one decision tree over a numeric feature row and returns the leaf it reaches: 0, 1 or
 * 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_5 {
   static final double score0(double[] data) {
      // A data[62] of 0.5 or more, or NaN, goes straight to 1.0. For example, data[62]=0 with
      // data[2]=50 gives 0.0. data[48] is truncated to int before the GRPSPLIT0 set test.
      double pred = data[62] < 0.5F?(data[2] < 83.5F?0.0F:(data[10] < 0.5F?(data[79] < 0.5F?(data[29] < 0.01562500186264515?(data[12] < 1.5F?(data[7] < 0.534368097782135?(data[39] < 73.5F?(data[30] < 0.5000000596046448?0.0F:1.0F):(data[36] < 1.5F?0.0F:1.0F)):0.0F):0.0F):0.0F):0.0F):(data[8] < 9.5F?0.0F:(data[25] < 0.01562500186264515?(data[37] < 937.5F?(data[11] < 15.5F?(data[63] < 0.5F?0.0F:1.0F):0.0F):(data[29] < 0.5000000596046448?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[23] < 0.5000000596046448?(data[64] < 0.5F?0.33333334F:1.0F):0.0F)):0.0F)):0.0F)))):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
