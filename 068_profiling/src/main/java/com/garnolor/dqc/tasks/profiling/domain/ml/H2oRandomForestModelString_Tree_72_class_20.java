/*
 * Scores a row with one decision tree split on data[59], testing category codes against four
 * GRPSPLIT bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_20 {
   static final double score0(double[] data) {
      double pred;
      if(data[59] < 0.5D) {
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?(data[40] < 1928.5D?(data[37] < 79.5D?(!GenModel.bitSetContains(GRPSPLIT1, 75, (int)data[34])?0.0F:1.0F):0.0F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[45])?0.0F:1.0F)):1.0F;
      } else {
         // Offset 17 is subtracted from (int)data[33] before lookup in the eight-byte table. So
         // only codes 17 through 80 can match, and lower codes go to the data[6] test.
         pred = !GenModel.bitSetContains(GRPSPLIT3, 17, (int)data[33])?(data[6] < 7.5D?0.0F:1.0F):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{16, 32, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{113, 20, 78, 40, 73, 41, -76, 1};
}
