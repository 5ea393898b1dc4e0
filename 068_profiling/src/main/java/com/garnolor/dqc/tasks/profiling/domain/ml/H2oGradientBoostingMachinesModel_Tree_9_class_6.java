/*
 * Scores one decision tree. score0 walks nested conditions over the feature row and returns the
 * value of the single leaf it reaches. Numeric tests compare a column with a fixed threshold.
 * Categorical tests cast a column to int and ask GenModel.bitSetContains whether that category
 * index is in one of the GRPSPLIT byte sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_6 {
   static final double score0(double[] data) {
      // A NaN in a numeric column makes every < test false, so the row follows the right-hand
      // branch. For example, data[21] = NaN with data[9] = 40 skips the whole left subtree and
      // returns 0.13995995.
      double pred = data[21] < 0.8857423067092896D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[39] < 14.5D?-0.09761013F:-0.09735065F):(data[21] < 0.25949665904045105D?-0.09701916F:-0.09888846F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32])?-0.09654697F:-0.09647456F):-0.09639065F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])?(data[50] < 0.5D?-0.09667081F:-0.096483976F):(data[7] < 1.1637370586395264D?(data[5] < 16.832904815673828D?-0.09646887F:-0.09642157F):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[48])?-0.09639836F:-0.096297614F)))):(data[9] < 44.5D?0.13995995F:0.08477948F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)159, (byte)181, 74, 63, 127, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)253, (byte)239, (byte)255, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, 127, (byte)183, 126, (byte)254};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)245, (byte)239, (byte)160, (byte)146, 31, (byte)132, 15, 74, (byte)142, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)253, (byte)255, (byte)223, (byte)255, (byte)223, (byte)255, (byte)255, (byte)255, (byte)255, (byte)191, 15};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)255, (byte)253, (byte)239, (byte)255, (byte)255, 31};
   public static final byte[] GRPSPLIT6 = new byte[]{63, (byte)253, (byte)220, 31};
}
