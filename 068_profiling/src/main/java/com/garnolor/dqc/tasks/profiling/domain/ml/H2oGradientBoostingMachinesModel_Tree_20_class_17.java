/*
 * Scores one fixed decision tree; fdata must have at least 78 entries because the root reads index
 * 77, and a value of 0.5 or more there returns 0.11575436 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_17 {
   static final double score0(double[] fdata) {
      // One leaf returns exactly 0.0, reached when feature 47 belongs to GRPSPLIT2 but not
      // GRPSPLIT4. fdata[1] is compared twice, below 111.5 and then below 99.5, so values from
      // 99.5 up to 111.5 return 0.11435345.
      double pred = fdata[77] < 0.5D?(fdata[1] < 111.5D?(fdata[1] < 99.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[31])?-0.09694743F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[31])?-0.0957742F:-0.09573067F)):0.11435345F):(fdata[43] < 99.88839721679688D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)fdata[47])?-0.0851558F:-0.09601431F):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47])?0.0F:-0.05851242F)):-0.07782973F)):0.11575436F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-103, (byte)-26, (byte)-1, (byte)-10, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-4, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-5, (byte)-128, (byte)82, (byte)2, (byte)-124, (byte)14, (byte)72, (byte)-116, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)95, (byte)18, (byte)-95, (byte)-112, (byte)18};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)127, (byte)-101, (byte)-15, (byte)-40, (byte)-101};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-65, (byte)-3, (byte)94, (byte)111, (byte)-19, (byte)1};
}
