/*
 * Scores one feature row through a fixed decision tree with nested bit-set lookups on
 * (int)data[48], (int)data[47] and (int)data[31], mixed with threshold and equality tests. A hit
 * on the first set returns 0.09506349.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_5 {
   static final double score0(double[] data) {
      // Example: the first set missed, the second hit, data[5] 20, data[3] 100 and data[28] 0.05
      // give 0.06901547.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[2] < 390.5D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.095652245F:-0.095652275F):-0.095652476F):(data[5] < 15.226545333862305D?(data[8] < 9.5D?(data[9] != 11.0D?-0.095652215F:-0.095652394F):-0.09565289F):(data[3] < 180.5D?(data[28] < 0.0937500074505806D?0.06901547F:-0.09565222F):0.07834048F))):0.09506349F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)0, (byte)-86, (byte)-122};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)123, (byte)-1, (byte)-2, (byte)-1, (byte)31};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)3};
}
