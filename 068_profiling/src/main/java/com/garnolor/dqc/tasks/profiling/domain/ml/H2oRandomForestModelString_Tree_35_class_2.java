/*
 * Scores a row to 0 or 1 through threshold tests plus three category bit sets. A data[5] of 10.78
 * or above, or NaN, returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_2 {
   static final double score0(double[] data) {
      // GRPSPLIT1 is read with offset 41, so the data[31] code is checked against the one-byte set
      // relative to that offset, not from bit 0.
      double pred = data[5] < 10.780750274658203D?(data[0] < 54573.5D?(data[12] < 2.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?0.0F:(data[57] < 0.5D?(data[5] < 8.335563659667969D?(!GenModel.bitSetContains(GRPSPLIT1, 41, (int)data[31])?0.0F:1.0F):1.0F):1.0F))):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.0F:1.0F)):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
