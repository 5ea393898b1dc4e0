/*
 * Scores a row with a tree that splits first on whether data[8] equals 3. Lookups of data[33]
 * (offset 37) and data[48] in the two tables route the other rows to leaves of 0, 0.25 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_21 {
   static final double score0(double[] data) {
      // Example: data[8]=3, data[25]=0.001 and data[1]=300 return 0.89285713. With data[1]=100 and
      // data[39]=60 the result is 0.6666667. At least 76 entries are needed because data[75] is
      // read.
      double pred = data[8] != 3.0D?(!GenModel.bitSetContains(GRPSPLIT0, 37, (int)data[33])?(data[75] < 0.5D?(data[41] < 332.5D?(data[28] < 0.01562500186264515D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(data[11] < 15.5D?(data[43] < 88.57142639160156D?(data[71] < 0.5D?0.0F:(data[12] < 1.5D?0.25F:0.0F)):0.0F):0.0F)):0.0F):1.0F):1.0F):1.0F):(data[25] < 0.0019531252328306437D?(data[1] < 222.5D?(data[39] < 57.5D?0.0F:0.6666667F):0.89285713F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
