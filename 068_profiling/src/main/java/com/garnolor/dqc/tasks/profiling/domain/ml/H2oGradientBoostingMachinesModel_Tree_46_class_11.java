/*
 * Scores one row with a fixed decision tree. The root splits on data[3] at 173.5; the left side
 * tests data[47] against GRPSPLIT0, and the right side compares only numeric columns.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_11 {
   static final double score0(double[] data) {
      double pred =
         data[3] < 173.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
               ? (data[10] != 2.0
                  ? (data[43] < 99.88839721679688 ? (data[5] < 15.226545333862305 ? -0.09567284F : -0.095656864F) : -0.095686115F)
                  : (data[37] < 937.5 ? -0.09566134F : -0.09569297F))
               : 0.09578861F)
            : (data[30] < 0.9980469942092896F
               ? (data[29] < 0.0859375149011612F ? (data[23] < 0.01562500186264515F ? -0.0956536F : -0.09565287F) : -0.09565826F)
               : -0.09638632F);
      return pred;
   }

   /**
    * When data[3] < 173.5, codes of data[47] in this set return 0.09578861, the tree's single
    * positive leaf.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
