/*
 * Walks a fixed decision tree over a feature row and returns the float leaf, with one bit-set
 * lookup on (int)data[47] at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_3 {
   static final double score0(double[] data) {
      // Example: data[9] 50, data[37] 300 and data[25] 0.1 give 0.05251058.
      double pred = data[9] < 44.5D?(data[10] != 2.0D?(data[21] < 0.8847657442092896D?(data[14] < 0.0664062574505806D?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?-0.095652334F:0.0878073F):0.061426114F):-0.09565452F):(data[5] < 12.875000953674316D?-0.0956527F:-0.09565257F)):(data[37] < 293.5D?0.050078634F:(data[25] < 0.0312500037252903D?-0.07959362F:0.05251058F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)33, (byte)54, (byte)16, (byte)-63, (byte)-65, (byte)3};
}
