/*
 * Scores one fixed decision tree over a numeric feature array, returning the value of the leaf
 * chosen by threshold splits and a chain of three bit-set tests on feature 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_10 {
   static final double score0(double[] fdata) {
      // Feature 47 in GRPSPLIT0 but not GRPSPLIT1 yields exactly 0.0; in both but not GRPSPLIT2 it
      // yields -0.09573149.
      double pred = fdata[0] < 601.5D?(fdata[30] < 0.5214844346046448D?(fdata[27] < 0.9960938692092896D?(fdata[27] < 0.509719967842102D?(fdata[2] < 111.5D?-0.09606604F:-0.09630702F):-0.09578175F):-0.105943926F):(fdata[3] < 90.0D?-0.050638683F:0.13186821F)):(fdata[20] < 0.1523437649011612D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47])?-0.09597667F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47])?-0.09573149F:-0.09611814F))):-0.10741657F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-33, (byte)-1, (byte)-13, (byte)-1, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-33, (byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-33, (byte)-1, (byte)-9, (byte)-1, (byte)3};
}
