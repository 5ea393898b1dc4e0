/*
 * Scores one feature row with a fixed decision tree, including one bit-set lookup on (int)data[32]
 * at offset 1, and returns the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_1 {
   static final double score0(double[] data) {
      // Example: data[55] 0, data[3] 200 and data[30] 1.0 give 0.079600744.
      double pred = data[55] < 0.5D?(data[3] < 173.5D?(data[3] != 1.0D?(data[59] < 0.5D?(data[5] < 15.226545333862305D?-0.09565253F:-0.09565225F):-0.0956598F):-0.09565719F):(data[30] < 0.9902344942092896D?(data[2] < 171.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[32])?-0.09565226F:-0.09565229F):-0.095654376F):0.079600744F)):0.03935648F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)31};
}
