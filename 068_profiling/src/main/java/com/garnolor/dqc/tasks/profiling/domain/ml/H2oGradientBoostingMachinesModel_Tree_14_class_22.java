/*
 * Returns the leaf of one fixed decision tree for a row. The root threshold on data[24] sends
 * large values straight to 0.11224569. Smaller values descend through bit-set tests on the
 * truncated codes of data[31], data[47] and data[32], with a few numeric cuts on data[39], data[7]
 * and data[22]. The eight GRPSPLIT constants hold those category sets, and some are read at offset
 * 1 rather than 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_22 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Nested tests run left to right. A data[31] code inside GRPSPLIT0 moves evaluation to the
      // GRPSPLIT4 branch, and a code outside it goes on to the data[47] tests. Most leaves lie
      // between about -0.0970 and -0.0959. One path returns exactly 0.0: data[31] in GRPSPLIT0 and
      // in GRPSPLIT5, but not in GRPSPLIT4 or GRPSPLIT7.
      pred = data[24] < 0.7441407442092896F?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[39] < 9.5F?-0.09675832F:(data[7] < 1.28125F?-0.09688093F:-0.09622602F)):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(data[22] < 0.001099246321246028F?-0.09640501F:-0.09696034F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.09601397F:-0.09595129F))):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[32])?-0.09598894F:-0.09598048F):(!GenModel.bitSetContains(GRPSPLIT7, 1, (int)data[31])?0.0F:-0.09598399F)):-0.09591038F)):0.11224569F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -11, -26, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{-39, -11, -1, -5, 127, 5};
   public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT5 = new byte[]{13, -65, -4, -12, -97, -15, -109, -110, -29, -122};
   public static final byte[] GRPSPLIT6 = new byte[]{123, -9, 127, -1, -1, -1, -1, -1, -1, 127};
   public static final byte[] GRPSPLIT7 = new byte[]{125, -65, -3, -11, -1, -9, -9, -10, -17, -66, 1};
}
