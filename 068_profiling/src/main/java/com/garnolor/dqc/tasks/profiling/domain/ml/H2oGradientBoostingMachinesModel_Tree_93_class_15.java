/*
 * Walks a fixed decision tree over one feature row, first splitting data[39] at 7.5 and 11.5.
 * Bit-set lookups on (int)data[31] and (int)data[47] occur only in the branch below 7.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_15 {
   static final double score0(double[] data) {
      // A data[39] of 10 gives 0.0869117. A NaN data[39] fails both tests and goes on to the
      // data[2] check.
      double pred = data[39] < 7.5D?(data[71] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?-0.09565233F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[10] < 1.5D?-0.09565303F:-0.09566347F):0.039351925F)):-0.04011732F):(data[39] < 11.5D?0.0869117F:(data[2] < 957.0D?(data[7] < 1.5265625715255737D?(data[4] < 338.5D?-0.09565671F:-0.09565292F):0.08714462F):-0.067753784F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)127, (byte)-3, (byte)-2, (byte)31, (byte)-19, (byte)-73, (byte)109, (byte)-33, (byte)-4, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
