/*
 * Scores one fixed decision tree: score0 compares entries of a feature array against thresholds
 * and byte-array sets and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_11 {
   static final double score0(double[] fdata) {
      // fdata[8] equal to 9.0 skips the whole left subtree and picks 0.069733694 or 0.0958835 by
      // fdata[50]; NaN counts as not equal. GRPSPLIT0 is read with offset 3, unlike the other
      // sets, which use 0 or 1.
      double pred = fdata[8] != 9.0D?(fdata[3] < 173.5D?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[31])?-0.09614196F:-0.09587156F):(fdata[22] < 0.0011458334047347307D?-0.09596917F:-0.09629771F)):0.099594F):(fdata[23] < 0.4355469346046448D?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)fdata[32])?(fdata[30] < 0.7812501192092896D?-0.09597931F:-0.095770955F):-0.095878355F):-0.17058298F)):(fdata[50] < 0.5D?0.069733694F:0.0958835F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)25, (byte)0, (byte)18, (byte)64, (byte)35, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)111, (byte)-75, (byte)126, (byte)-2, (byte)31};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)127, (byte)-5, (byte)-1, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-9, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)7};
}
