/*
 * Walks one fixed decision tree over a numeric row and returns the leaf it reaches. Five byte
 * tables hold the category sets for its membership splits, and score0 only reads them, so calls
 * share no changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_8 {
   static final double score0(double[] data) {
      // The root asks whether data[44], cast to int, is in GRPSPLIT0. If it is, only GRPSPLIT4
      // decides the result: 0.09569198 if data[44] is also in that set, else 0.095683925. A NaN in
      // data[10] counts as != 2.0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?(data[10] != 2.0?(data[5] < 15.226545333862305?(data[37] < 79.5?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09566118F:-0.09565371F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?-0.09569067F:-0.09565986F)):(data[4] < 4273.5?(!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[47])?-0.09565571F:-0.09565808F):-0.09567066F)):(data[37] < 937.5?-0.09566307F:-0.095686264F)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[44])?0.095683925F:0.09569198F);
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT4 are both tested on data[44] at offset 0. GRPSPLIT2 and GRPSPLIT3 are
    * tested on data[47], at offsets 1 and 2.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-65, -5, 123, 127, -1, 15};
   public static final byte[] GRPSPLIT3 = new byte[]{127, -17, -33, -33, -17};
   public static final byte[] GRPSPLIT4 = new byte[]{0, -58, 4, 0};
}
