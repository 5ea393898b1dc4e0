/*
 * Evaluates one fixed decision tree on a row, branching first on data[59] and then on category
 * membership of data[33] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_20 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // When data[59] is at least 0.5, the data[33] code alone picks between 0.104033746 and
      // 0.142134. GRPSPLIT0 is read at offset 2, so a code of 2 maps to bit 0 of the table.
      pred = data[59] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33])?(data[22] < 0.0011458334047347307F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[1] < 937.5F?-0.096646786F:-0.09757913F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?-0.09639079F:-0.095959574F)):-0.09918645F):0.10236585F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[33])?0.104033746F:0.142134F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-111, -32, -1, -21, -9, -1, -1, -1, -1, 7};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 111, -73, 126, -1, 7};
   public static final byte[] GRPSPLIT2 = new byte[]{127, -4, -26, 119, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 72, 32, -104, -64, 66, 18, 96};
}
