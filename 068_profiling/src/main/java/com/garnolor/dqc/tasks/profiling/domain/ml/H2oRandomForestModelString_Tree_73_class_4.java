/*
 * Scores one decision tree that leans on category-set tests: five constant bit sets are checked
 * against truncated codes in data[31], data[32], data[34] and data[35]. Thresholds on other
 * features fill the remaining nodes. The leaf returned is 0, 0.8666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_4 {
   static final double score0(double[] data) {
      // GRPSPLIT2 is read with bit offset 19. A data[35] code in that set, with data[5] at or
      // above 2.78, returns 1.
      double pred = data[5] < 2.778318166732788D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:0.8666667F)):(!GenModel.bitSetContains(GRPSPLIT2, 19, (int)data[35])?(data[30] < 0.02343750186264515D?(data[27] < 0.01562500186264515D?(data[37] < 157.5D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[34])?0.0F:(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[32])?0.0F:(data[82] < 0.5D?(data[28] < 0.20000001788139343D?(data[12] < 1.5D?0.0F:(data[12] != 4.0D?(data[38] < 1.5D?(data[1] < 101.0D?1.0F:0.0F):1.0F):0.0F)):0.0F):1.0F))):0.0F):0.0F):0.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)-128, (byte)64, (byte)0, (byte)0, (byte)0, (byte)0, (byte)-128};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
