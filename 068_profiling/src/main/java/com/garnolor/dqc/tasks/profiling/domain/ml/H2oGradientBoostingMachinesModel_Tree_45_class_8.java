/*
 * Returns the leaf value of one fixed decision tree for a feature row. The root and several lower
 * nodes test the category codes in data[31], data[44], data[45] and data[47] against five constant
 * bit sets. The remaining nodes compare numeric columns with thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_8 {
   static final double score0(double[] data) {
      // Casting to int truncates toward zero, and NaN becomes 0, so a missing category is looked
      // up as code 0.
      double pred =
         !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])
            ? (data[10] != 2.0
               ? (data[5] < 15.226545333862305
                  ? (data[37] < 79.5
                     ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.0956601F : -0.095653504F)
                     : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]) ? -0.095686294F : -0.09565866F))
                  : (data[4] < 4273.5
                     ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[47]) ? -0.09565515F : -0.09565732F)
                     : -0.09566808F))
               : (data[37] < 937.5 ? -0.09566205F : -0.095681936F))
            : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[44]) ? 0.09567915F : 0.095687345F);
      return pred;
   }

   /**
    * Root set for data[45]. Members go to the right subtree, whose two leaves are both positive.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-65, -5, 123, 127, -1, 15};
   public static final byte[] GRPSPLIT3 = new byte[]{127, -17, -33, -33, -17};
   public static final byte[] GRPSPLIT4 = new byte[]{0, -58, 4, 0};
}
