/*
 * Produces 0 or 1 from a feature row. It splits first on data[37] at 20.5, then on membership in
 * three bit sets whose lookups use offsets 0, 15 and 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_20 {
   static final double score0(double[] data) {
      // When data[37] is not below 20.5, the result is 0 whenever data[59] is below 0.5. Otherwise
      // it is 1 exactly when data[31] belongs to GRPSPLIT2.
      double pred = data[37] < 20.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:(data[25] < 0.003906250465661287D?(data[12] < 1.5D?(data[59] < 0.5D?0.0F:1.0F):(data[7] < 1.8786380290985107D?(!GenModel.bitSetContains(GRPSPLIT1, 15, (int)data[35])?0.0F:1.0F):0.0F)):0.0F)):(data[59] < 0.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 16, (int)data[31])?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)17, (byte)1, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)65, (byte)125, (byte)3, (byte)-53, (byte)-77, (byte)0, (byte)33, (byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)2};
}
