/*
 * Scores a decision tree over d whose root is a category test of d[45] against GRPSPLIT0. A hit
 * only chooses between two close positive leaves by a d[44] set. A miss leads to numeric tests on
 * d[10], d[5], d[37] and d[4], with further d[31] and d[47] set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_8 {
   static final double score0(double[] d) {
      double pred;
      if(GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[45])) {
         // Both leaves here are positive and differ only in the fifth digit.
         pred = GenModel.bitSetContains(GRPSPLIT4, 0, (int)d[44])?0.095748164F:0.09573134F;
      } else {
         // GRPSPLIT2 and GRPSPLIT3 both read d[47], at offsets 1 and 2. For example, d[10]=0,
         // d[5]=20 and d[4]=5000 skip both sets and return -0.09568677.
         pred = d[10] != 2.0D?(d[5] < 15.226545333862305D?(d[37] < 79.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?-0.0956698F:-0.09565578F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)d[47])?-0.09571962F:-0.09566944F)):(d[4] < 4273.5D?(!GenModel.bitSetContains(GRPSPLIT3, 2, (int)d[47])?-0.09566063F:-0.09566636F):-0.09568677F)):(d[37] < 937.5D?-0.095674574F:-0.09570998F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)-44, (byte)7, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-65, (byte)-1, (byte)123, (byte)127, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)127, (byte)-17, (byte)-33, (byte)-33, (byte)-17};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)0, (byte)-58, (byte)4, (byte)0};
}
