/*
 * Scores one row with a fixed decision tree. score0 reads columns of data by index. Some columns
 * are tested against thresholds. Others are truncated to an int code and looked up in the GRPSPLIT
 * bit tables with GenModel.bitSetContains. The leaf value reached is returned, widened from float
 * to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_14 {
   static final double score0(double[] data) {
      double pred;
      // A NaN in data[8] fails the == test and takes the else branch.
      if(data[8] == 3.0D) {
         // GRPSPLIT4 is looked up with offset 53, which is subtracted from the code first. A code
         // of data[33] below 53 falls outside the table, counts as not contained, and goes on to
         // the data[2] test.
         pred = data[7] < 1.012377142906189D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[32])?0.0F:(data[71] < 0.5D?(data[74] < 0.5D?(data[27] < 0.5000000596046448D?0.125F:0.0F):0.0F):(!GenModel.bitSetContains(GRPSPLIT4, 53, (int)data[33])?(data[2] < 10.5D?1.0F:(data[9] == 10.0D?0.0F:1.0F)):1.0F))):0.0F;
      } else {
         pred = data[39] < 554.0D?(data[11] < 9.5D?(data[27] < 0.01171875186264515D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?0.0F:(data[10] < 1.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[39] < 28.5D?0.0F:(data[18] < 0.029500000178813934D?(data[22] < 0.002373417839407921D?1.0F:0.0F):0.0F))):(data[11] == 7.0D?(data[37] < 549.5D?0.0F:0.25F):0.0F))):1.0F):0.0F):0.0F):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 32, 0};
   public static final byte[] GRPSPLIT4 = new byte[]{1};
}
