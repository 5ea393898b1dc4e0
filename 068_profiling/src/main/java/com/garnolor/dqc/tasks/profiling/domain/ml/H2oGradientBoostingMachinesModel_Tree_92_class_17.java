/*
 * Scores one feature row by walking a fixed decision tree of threshold, equality and bit-set
 * membership tests over data, and returns the float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_17 {
   static final double score0(double[] data) {
      // NaN fails every < test and so takes the right branch. For example, data[29] NaN, data[10]
      // 1.0 and data[39] 80 yield -0.09565616.
      double pred = data[29] < 0.0009765626164153218D?(data[1] < 111.5D?(data[3] < 38.5D?0.06423489F:-0.09565414F):(data[42] < 99.90324401855469D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.010471934F:0.0F):0.091498174F):-0.056848347F)):(data[10] != 1.0D?(data[5] < 14.141181945800781D?(data[3] < 126.5D?-0.09565255F:-0.09565223F):-0.095655255F):(data[39] < 71.5D?(data[9] != 11.0D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09565235F:-0.09565264F):(data[5] < 8.151662826538086D?-0.09565335F:-0.09565218F)):-0.09565616F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)18, (byte)32, (byte)3, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)18, (byte)32, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-50, (byte)-1, (byte)-1, (byte)13};
}
