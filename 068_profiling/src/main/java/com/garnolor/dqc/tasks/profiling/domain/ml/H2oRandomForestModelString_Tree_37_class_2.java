/*
 * Scores a feature row through a fixed tree whose root compares data[22] with a small threshold.
 * Four bit sets test the integer parts of data[31], data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_2 {
   static final double score0(double[] data) {
      // Example: data[22]=0.01 goes right. data[7]=1.0, data[26]=0.2 and data[56]=0.3 then reach
      // the GRPSPLIT3 test on data[31], and a miss there returns 0.0.
      double pred = (data[22] < 4.635582081391476E-5D?(data[57] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 20, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[0] < 72136.5D?(data[1] < 3435.5D?0.0F:(data[29] < 0.6000000834465027D?0.0F:1.0F)):(data[2] < 1339.5D?(data[38] < 28923.0D?1.0F:0.0F):0.0F)):(data[39] < 15.5D?(data[25] < 0.0029812504071742296D?(data[6] < 8.5D?0.0F:(data[40] < 1714.5D?1.0F:0.0F)):1.0F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.6666667F:1.0F))):1.0F):1.0F):(data[7] < 1.445507526397705D?(data[26] < 0.5000000596046448D?(data[56] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?0.0F:(data[9] < 30.0D?1.0F:0.0F)):1.0F):0.0F):0.0F));
      return pred;
   }

   /**
    * Read with offset 20 for data[31], unlike the zero offsets used with the other three sets.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 32};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 4, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 32, 2, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
