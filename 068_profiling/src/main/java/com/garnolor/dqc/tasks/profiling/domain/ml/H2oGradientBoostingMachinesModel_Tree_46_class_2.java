/*
 * Computes one fixed decision tree's leaf value for a feature row. It combines threshold tests on
 * data[56], data[12], data[42], data[7] and data[6] with tests of whether the codes in data[47],
 * data[48] and data[49] belong to three constant bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_2 {
   static final double score0(double[] data) {
      // Positive leaves come from only two cases. One is data[56] at or above 0.5 or NaN. The
      // other is a data[47] code in GRPSPLIT0, with data[12] at least 2.5 and data[7] below
      // 1.3150465.
      double pred =
         data[56] < 0.5F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09586335F : -0.09568549F)
               : (data[12] < 2.5F
                  ? (data[42] < 99.90406799316406 ? (data[7] < 1.828125238418579F ? -0.09568062F : -0.095681466F) : -0.09571458F)
                  : (data[7] < 1.3150465488433838F
                     ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.061523754F : 0.09042485F)
                     : (data[6] < 14.5 ? -0.09602706F : -0.09566915F))))
            : 0.09580789F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -33, -77, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -5, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 33, 0, 0};
}
