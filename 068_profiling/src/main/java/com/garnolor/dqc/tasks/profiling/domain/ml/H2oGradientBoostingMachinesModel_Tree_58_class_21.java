/*
 * Selects a leaf value mainly from thresholds on data[41], with one category test on data[49] and
 * one data[39] threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_21 {
   static final double score0(double[] data) {
      // Example: data[41]=5 outside GRPSPLIT0 gives -0.00034395856.
      double pred = data[41] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[41] < 59.0?(data[41] < 34.5?(data[41] < 9.5?-0.00034395856F:-0.080738686F):(data[39] < 48.5?0.05015937F:0.009775242F)):-0.097015284F):0.0833505F):0.06893223F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
