/*
 * Returns the leaf of a fixed decision tree over data. It branches first on whether the truncated
 * code in data[45] lies in GRPSPLIT0, and below that it reads data[1], [5], [8], [10], [37], [44],
 * [47] and [48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_8 {
   static final double score0(double[] data) {
      // Each (int) cast truncates toward zero, so 2.9 is tested as code 2, and a NaN input casts
      // to 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?(data[10] != 2.0?(data[5] < 15.226545333862305?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?(data[8] < 7.5?-0.095656484F:-0.09565892F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?-0.09565463F:-0.09565342F)):(data[1] < 1219.0?(data[37] < 937.5?-0.09565277F:-0.09565241F):-0.095655076F)):(data[37] < 937.5?-0.09565521F:-0.09566074F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44])?0.095655315F:0.095657304F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)-44, (byte)7, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-81, (byte)-5, (byte)-37, (byte)127, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-41, (byte)119, (byte)127};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)-58, (byte)4, (byte)0};
}
