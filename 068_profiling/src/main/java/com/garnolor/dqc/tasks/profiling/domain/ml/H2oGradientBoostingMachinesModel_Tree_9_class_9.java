/*
 * Returns the leaf value that one decision tree assigns to a feature row, chosen by nested tests
 * in score0. Columns 31, 32, 47 and 49 are read as category indices and checked for membership in
 * the GRPSPLIT byte sets. The other tested columns are compared with numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_9 {
   static final double score0(double[] data) {
      // The root is an exact equality test: only a row whose data[6] is exactly 29.0 gets
      // 0.11878655 at once. Any other value, NaN included because NaN != 29.0 is true, enters the
      // subtree of category and threshold tests.
      double pred = data[6] != 29.0D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[39] < 14.5D?-0.097509585F:-0.09735235F):(data[23] < 0.1875000298023224D?-0.09712059F:-0.09669624F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32])?-0.09654201F:-0.09647426F):-0.09639053F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])?(data[50] < 0.5D?-0.09666457F:-0.096483454F):(!GenModel.bitSetContains(GRPSPLIT6, 2, (int)data[47])?(data[16] < 0.08590397983789444D?-0.09640218F:-0.096393704F):(!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[49])?-0.09644695F:-0.09631213F)))):0.11878655F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)159, (byte)181, 74, 63, (byte)255, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)253, (byte)239, (byte)255, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, 127, (byte)183, 126};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)245, (byte)239, (byte)160, (byte)146, 31, (byte)132, 15, 74, (byte)142, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)253, (byte)255, (byte)223, (byte)255, (byte)223, (byte)255, (byte)255, (byte)255, (byte)255, (byte)191, 13};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)255, (byte)253, (byte)239, (byte)255, 127, 31};
   public static final byte[] GRPSPLIT6 = new byte[]{(byte)249, 118, (byte)191, (byte)248, (byte)187, 3};
   public static final byte[] GRPSPLIT7 = new byte[]{(byte)254, (byte)191, 127, (byte)223};
}
