/*
 * Maps one feature row to a single leaf value of a decision tree through nested threshold and
 * category-set tests. The GRPSPLIT byte arrays are the sets that score0 queries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_7 {
   static final double score0(double[] data) {
      // A row with data[67] at 0.5 or above, or NaN there, skips every other test and gets
      // 0.10779624. Only rows below 0.5 reach the category checks on columns 31 and 47, where the
      // (int) cast turns the column value into a category index.
      double pred = data[67] < 0.5D?(data[23] < 0.9853516817092896D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[1] < 886.5D?-0.097334765F:-0.09753021F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?-0.09703732F:-0.09644268F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31])?-0.09647823F:-0.096480764F):-0.09628684F)):(data[7] < 1.5342210531234741D?(data[1] < 847.5D?0.07086235F:(data[27] < 0.2734375298023224D?-0.09863242F:-0.096751794F)):0.09436183F)):0.10779624F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)255, (byte)239, (byte)255, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)255, (byte)127, (byte)191, (byte)126, (byte)255, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)255, (byte)245, (byte)238, (byte)255, (byte)255, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{53, (byte)232, 32, (byte)146, 15, (byte)132, 15, 74, (byte)142, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)253, (byte)187, (byte)232, (byte)228, (byte)135, (byte)241, (byte)131, (byte)146, (byte)227, (byte)198};
}
