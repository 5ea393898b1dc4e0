/*
 * Picks a leaf value from a fixed tree whose root tests data[6] against 8.0. All other rows go
 * through data[56] and category tests on data[47], data[48] and data[49], with GRPSPLIT0 using
 * offset 18.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_2 {
   static final double score0(double[] data) {
      // Example: data[6]=8.0 and data[2]=100 give 0.06690775.
      double pred = data[6] != 8.0?(data[56] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 18, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[39] < 12.5?-0.095658645F:-0.09572349F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[49])?-0.095667705F:0.07875407F)):0.09406835F):0.09569282F):(data[2] < 83.5?-0.09567298F:0.06690775F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)49, (byte)-80, (byte)7, (byte)6};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)95, (byte)-5, (byte)-2, (byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)37, (byte)58, (byte)-19, (byte)67, (byte)2};
}
