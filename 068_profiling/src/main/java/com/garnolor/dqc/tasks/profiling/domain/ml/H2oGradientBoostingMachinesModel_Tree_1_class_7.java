/*
 * Scores one fixed decision tree: score0 walks nested comparisons on a numeric feature array and
 * returns the value of the leaf it reaches, using the byte-array sets below for the categorical
 * splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_7 {
   static final double score0(double[] fdata) {
      // fdata needs at least 68 entries. Example: fdata[67]=0, fdata[23]=1.0 and fdata[7]=2.0 fail
      // both threshold tests and yield 0.385723.
      double pred = fdata[67] < 0.5D?(fdata[23] < 0.9853516817092896D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47])?(fdata[10] < 1.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31])?-0.0990241F:-0.098718755F):(fdata[37] < 343.5D?-0.099264376F:-0.099467315F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47])?(fdata[6] < 16.5D?-0.09873563F:-0.09869926F):-0.09859867F)):(fdata[7] < 1.5342210531234741D?(fdata[39] < 18.5D?(fdata[8] < 14.5D?-0.09895304F:-0.09868596F):0.044813093F):0.385723F)):0.31581032F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-68, (byte)78, (byte)-65, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-17, (byte)-65, (byte)-41, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-55, (byte)-121, (byte)-5, (byte)-59, (byte)-1, (byte)28};
}
