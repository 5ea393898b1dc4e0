/*
 * Returns one tree's leaf value for a feature row, and data[88] at or above 0.5 gives 0.095663995
 * directly. Every row needs at least 89 elements because data[88] is read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_19 {
   static final double score0(double[] data) {
      // Example: data[88]=0, data[10]=2 and data[37]=1000 give -0.095659636.
      double pred = data[88] < 0.5?(data[10] != 2.0?(data[5] < 15.226545333862305?(data[37] < 79.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.09565346F:-0.09565232F):(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?-0.09565811F:-0.0956531F)):(data[4] < 4273.5?(data[37] < 937.5?-0.09565268F:-0.09565237F):-0.09565472F)):(data[37] < 937.5?-0.095654935F:-0.095659636F)):0.095663995F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-7, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-65, (byte)-1, (byte)111, (byte)127, (byte)-1, (byte)15};
}
