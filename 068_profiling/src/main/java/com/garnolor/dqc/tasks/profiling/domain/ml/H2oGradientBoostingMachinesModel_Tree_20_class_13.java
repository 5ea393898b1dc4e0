/*
 * Scores one fixed decision tree: a threshold on fdata[16] chooses between a short numeric branch
 * and a deep branch of bit-set tests on features 47 and 31, and score0 returns the leaf value
 * reached. The six byte arrays are those sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_13 {
   static final double score0(double[] fdata) {
      // GRPSPLIT4 is the only set read with offset 4; the others use 0 or 1. The (int) cast
      // truncates, so 31.9 is looked up as 31. Example: fdata[16]=0.1 and fdata[30]=0.5 give
      // 0.10387853 without touching any set.
      double pred = fdata[16] < 0.0493164137005806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47])?-0.097501315F:(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31])?(fdata[5] < 15.226545333862305D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47])?-0.09619282F:-0.09589163F):(fdata[2] < 4911.5D?-0.095866434F:-0.096177205F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[31])?(!GenModel.bitSetContains(GRPSPLIT4, 4, (int)fdata[31])?-0.09577073F:-0.095759325F):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[31])?-0.09571809F:-0.09572637F)))):(fdata[30] < 0.7724610567092896D?0.10387853F:(fdata[12] < 4.5D?-0.09606018F:-0.09574482F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)63, (byte)-9, (byte)-1, (byte)-1, (byte)27};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-25, (byte)-9, (byte)-10, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-11, (byte)95, (byte)63, (byte)-1, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)63, (byte)-4, (byte)-112, (byte)-46, (byte)15, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-114, (byte)1};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-56, (byte)-17, (byte)-2, (byte)-41, (byte)-33, (byte)-1, (byte)31};
}
