/*
 * Scores the row through a tree rooted at data[5] < 2.7783. The low side tests data[5] again at
 * 2.0489, then data[35] bitset membership and data[84]. The high side returns 1.0 when data[34] is
 * in GRPSPLIT1. Otherwise a chain of tests on data[56], data[11], data[49], data[58], data[37],
 * data[10] and data[45] must all pass before it can return 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_4 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[5]=5, data[34] not in GRPSPLIT1, data[56]=0, data[11]=10, data[49] not in
      // GRPSPLIT2, data[58]=0, data[37]=30 and data[10]=2.0, with data[45] in GRPSPLIT3, gives
      // 1.0. data[37] is cut at 500.5 and then again at 51.0. Any data[10] other than exactly 2.0
      // yields 0.0 on this path.
      pred = data[5] < 2.778318166732788
         ? (
            data[5] < 2.0489296913146973
               ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? 0.0F : (data[84] < 0.5 ? 1.0F : 0.0F))
               : 0.0F
         )
         : (
            !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])
               ? (
                  data[56] < 0.5
                     ? (
                        data[11] < 17.5
                           ? (
                              !GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])
                                 ? (
                                    data[58] < 0.5
                                       ? (
                                          data[37] < 500.5
                                             ? (
                                                data[10] != 2.0
                                                   ? 0.0F
                                                   : (
                                                      data[37] < 51.0
                                                         ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[45]) ? 0.0F : 1.0F)
                                                         : 0.0F
                                                   )
                                             )
                                             : 0.0F
                                       )
                                       : 1.0F
                                 )
                                 : 1.0F
                           )
                           : 0.0F
                     )
                     : 0.0F
               )
               : 1.0F
         );
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT3 hold the same bytes but are read against different columns, data[35]
    * and data[45].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   /**
    * Read against data[34]; a hit here returns 1.0 at once and skips the whole right subtree.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 32};
   /**
    * Read against data[49]; a hit returns 1.0 before data[58] and data[37] are examined.
    */
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, -128, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
