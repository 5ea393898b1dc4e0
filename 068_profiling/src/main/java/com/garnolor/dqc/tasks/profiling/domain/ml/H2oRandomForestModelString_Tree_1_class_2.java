/*
 * Evaluates one decision tree over a row of at least 72 values and returns a leaf of 0.0,
 * 0.083333336 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_2 {
   static final double score0(double[] data) {
      // data[28] is tested twice: below about 0.214 the deep subtree runs, and from there up to
      // about 0.688 the result is 1.0, otherwise 0.0. A data[5] at or past 10.78, or NaN, gives
      // 0.0.
      double pred = data[5] < 10.780750274658203D?(data[28] < 0.2138672173023224D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?1.0F:(data[22] < 0.009889241307973862D?(data[71] < 0.5D?(data[37] < 625.5D?(data[27] < 0.42500004172325134D?(data[0] < 54255.5D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.083333336F:0.0F):(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?1.0F:0.0F)):0.0F):(data[29] < 0.5000000596046448D?0.0F:1.0F)):0.0F):1.0F)):(data[28] < 0.6883107423782349D?1.0F:0.0F)):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)-128, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
