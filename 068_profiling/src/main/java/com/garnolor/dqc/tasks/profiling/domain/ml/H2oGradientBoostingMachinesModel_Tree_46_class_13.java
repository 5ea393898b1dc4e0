/*
 * Evaluates one fixed decision tree on a feature row and returns its leaf constant. The root
 * threshold on data[16] leads to a deep left side and a short right side. The left side tests
 * data[47] and data[31] codes against three bit sets before numeric columns. The right side checks
 * data[30] and one more data[47] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_13 {
   static final double score0(double[] data) {
      // Example: data[16] = 0.1 and data[30] = 0.5 give 0.08110456, the only positive leaf,
      // without any bit-set lookup.
      double pred =
         data[16] < 0.0493164137005806F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
                  ? (data[6] != 16.0
                     ? (data[5] < 13.881492614746094F ? -0.095669635F : -0.095693186F)
                     : -0.0956536F)
                  : -0.095653586F)
               : (data[42] < 99.90406799316406
                  ? (data[5] < 15.226545333862305
                     ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.09567327F : -0.09565303F)
                     : (data[2] < 4911.5 ? -0.09565505F : -0.09566623F))
                  : -0.09567132F))
            : (data[30] < 0.7724610567092896F
               ? 0.08110456F
               : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09565434F : -0.09565904F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -73, -9, -2, -1, 27};
   /**
    * GRPSPLIT1 and GRPSPLIT2 both classify data[31] with offset 1 but sit at different nodes, so
    * the two arrays are independent sets.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{-12, -41, 15, 0};
}
