/*
 * Scores one feature row with a fixed binary decision tree and returns the float of the leaf it
 * reaches, widened to double. Numeric columns are compared with thresholds, and the truncated
 * codes of columns 31, 32 and 47 are looked up in the GRPSPLIT bit sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_9 {
   static final double score0(double[] data) {
      // A row whose column 6 is exactly 29 returns 0.09962588 at once. NaN fails that equality and
      // so enters the large subtree, while NaN in any `<` test falls to the right-hand (else)
      // value.
      return data[6] != 29.0D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[39] < 14.5D?-0.09626785F:-0.09631798F):(data[23] < 0.1875000298023224D?-0.09624023F:-0.09597447F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32])?-0.0958303F:-0.09580823F):-0.09576555F)):(data[1] < 111.5D?-0.095767245F:(!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47])?-0.095795885F:(data[4] < 960.0D?-0.09580579F:-0.09578889F)))):0.09962588F;
   }

   /**
    * Group bit sets passed to GenModel.bitSetContains, which subtracts the given offset from the
    * code before reading the bit.
    */
   public static final byte[] GRPSPLIT0 = {-97, -76, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = {-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = {63, 127, -73, 126, 1};
   public static final byte[] GRPSPLIT3 = {53, -4, -128, -46, 31, -124, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT4 = {61, -14, -1, -1, -65, -1, -1, -2, -1, 127, 9};
   public static final byte[] GRPSPLIT5 = {-5, -42, 127, -6, -81, 3};
}
