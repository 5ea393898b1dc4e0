/*
 * Scores one fixed decision tree over a numeric feature array; three of its five byte-array sets
 * test feature 31, and score0 returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_12 {
   static final double score0(double[] fdata) {
      // Needs at least 48 entries. Example: fdata[8]=40 fails the 32.5 test, then fdata[30]=0.6 is
      // not below 0.546875, giving 0.079638906. A NaN in fdata[8] or fdata[30] also takes the
      // right-hand branch, because every comparison with NaN is false.
      double pred = fdata[8] < 32.5D?(fdata[5] < 33.009727478027344D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[31])?(fdata[5] < 15.449814796447754D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[47])?-0.096185215F:-0.09591517F):(fdata[9] < 42.0D?-0.095876515F:-0.09617165F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[31])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)fdata[33])?-0.0957643F:-0.09575872F):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[31])?-0.09572965F:-0.09572397F))):-0.10247154F):(fdata[30] < 0.5468750596046448D?-0.12457414F:0.079638906F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-25, (byte)-9, (byte)-10, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-11, (byte)91, (byte)63, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)53, (byte)-8, (byte)-112, (byte)-46, (byte)15, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)2};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-109, (byte)-72, (byte)46, (byte)-3, (byte)-18, (byte)-69, (byte)-73, (byte)-25, (byte)-8, (byte)6};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)31, (byte)-7, (byte)-35, (byte)-1, (byte)-6, (byte)-5, (byte)-1, (byte)3};
}
