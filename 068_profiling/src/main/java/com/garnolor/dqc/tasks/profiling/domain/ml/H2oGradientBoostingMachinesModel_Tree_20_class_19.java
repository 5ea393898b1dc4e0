/*
 * Scores one fixed decision tree: the root tests feature 49 against the one-byte GRPSPLIT0 with
 * offset 33, members return 0.098493814, and the rest descend through set tests on features 47, 31
 * and 32 and thresholds on features 5, 1 and 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_19 {
   static final double score0(double[] fdata) {
      // Feature 5 is split three times, at 15.2265, 8.1416 and 43.2351, so for example fdata[5]=20
      // lands on -0.095942564 in that branch.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)fdata[49])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[31])?(fdata[5] < 15.226545333862305D?(fdata[5] < 8.141609191894531D?-0.09602416F:-0.09624135F):(fdata[5] < 43.23505783081055D?-0.095942564F:-0.09574226F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)fdata[32])?-0.0957782F:-0.09575872F):-0.09572586F)):(fdata[1] < 111.5D?-0.095728405F:(!GenModel.bitSetContains(GRPSPLIT5, 2, (int)fdata[47])?-0.095766254F:(fdata[3] < 67.5D?-0.0957431F:-0.09575404F)))):0.098493814F;
      return pred;
   }

   /**
    * The only one-byte set in this class; score0 reads it with offset 33 rather than 0 or 1.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-80, (byte)66, (byte)63, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-3, (byte)-25, (byte)-1, (byte)-10, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)53, (byte)-4, (byte)-128, (byte)-46, (byte)31, (byte)-124, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)61, (byte)-14, (byte)-1, (byte)-1, (byte)-65, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)127, (byte)7};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)-5, (byte)-37, (byte)127, (byte)-6, (byte)-17, (byte)3};
}
