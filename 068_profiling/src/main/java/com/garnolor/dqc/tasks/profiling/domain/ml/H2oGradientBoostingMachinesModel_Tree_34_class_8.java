/*
 * Returns the leaf value of one fixed decision tree for a row of doubles. The root tests the level
 * in data[44] against GRPSPLIT0. Rows outside it branch on data[5] and then on data[37] or
 * data[2], while rows inside it only choose between two positive leaves by GRPSPLIT7. Categorical
 * slots 31, 35, 47 and 48 are cast to int before each bitSetContains lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_34_class_8 {
   /**
    * The int cast truncates, so 3.9 in a categorical slot is looked up as level 3, and a NaN
    * becomes level 0. GRPSPLIT7 is read with offset 26.
    */
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44]) ?
               (data[5] < 15.226545333862305D ?
                  (data[37] < 79.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[75] < 0.5D ? -0.09569249F : -0.0956606F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.095659256F : -0.09565953F)) :
                     (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[9] < 6.5D ? -0.09566843F : -0.09576777F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48]) ? -0.095712274F : -0.09568796F)))
               :
               (data[2] < 4966.5D
                  ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47]) ? (data[10] != 1.0D ? -0.09568647F : -0.09567067F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[48]) ? -0.095685676F : -0.09565884F))
                  : -0.095727876F))
            : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int)data[31]) ? 0.09584534F : 0.09588709F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{37, 101, 39, -39, 46, 117, -5, -82, -5};
   public static final byte[] GRPSPLIT3 = new byte[]{-65, -5, 123, 127, -1, 15};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -21, -66, 63};
   public static final byte[] GRPSPLIT5 = new byte[]{127, -49, -33, -33, -17};
   public static final byte[] GRPSPLIT6 = new byte[]{-17, -38, -65, -33, 1};
   public static final byte[] GRPSPLIT7 = new byte[]{1, 0, 6, 0, 0, 0, 8};
}
