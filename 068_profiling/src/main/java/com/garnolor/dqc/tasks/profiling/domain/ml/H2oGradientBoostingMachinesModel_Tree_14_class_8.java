/*
 * Returns the leaf value of one fixed decision tree whose root is a category test rather than a
 * threshold. A data[44] code inside GRPSPLIT0 ends at one of two leaves near 0.1039, chosen by
 * GRPSPLIT8. Codes outside it go through further tests on data[47], data[31] and data[49] and cuts
 * on data[23], data[37], data[1] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_8 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Each bitSetContains call casts the double to int first, so 6.7 is tested as 6, and the
      // negation sends members to the second branch. In the deepest path, data[1] = 500.0 and
      // data[12] = 4.0 pass the tests to that point and give -0.09594152. With data[12] = 5.0
      // instead, the result is -0.09594453.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[49])?-0.096763775F:-0.096467026F):(data[23] < 0.1875000298023224F?-0.096530795F:-0.09614731F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[31])?-0.095992185F:-0.09598229F):-0.09591218F)):(!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47])?(data[37] < 899.5F?-0.095999695F:-0.09596309F):(data[1] < 431.5F?-0.095918015F:(data[12] < 4.5F?-0.09594152F:-0.09594453F)))):(!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[44])?0.10373599F:0.103922196F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -75, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{63, 127, -73, 126};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -9, -73, -1, 1};
   public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -96, -98, 31, -100, 15, 74, -114, -5};
   public static final byte[] GRPSPLIT6 = new byte[]{13, -1, -67, -9, -1, -17, -9, -5, -9, 62};
   public static final byte[] GRPSPLIT7 = new byte[]{-55, -75, -5, -1, 127, 29};
   public static final byte[] GRPSPLIT8 = new byte[]{0, -58, 6, 0};
}
