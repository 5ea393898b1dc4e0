/*
 * Returns the leaf value of one fixed decision tree. Rows with data[0] below 601.5 use numeric
 * tests only, and the rest first check the level in data[47] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_10 {
   /**
    * data[30] is tested twice on one path. A value of 0.9 fails 0.5214844, and with data[4]=200 it
    * then passes 0.9962674 and lands on 0.08659201.
    */
   static final double score0(double[] data) {
      double pred = data[0] < 601.5D ?
            (data[30] < 0.5214844346046448D
               ? (data[27] < 0.9960938692092896D ? (data[2] < 309.5D ? (data[37] < 112.5D ? -0.09570074F : -0.09574484F) : -0.09566103F) : -0.09655487F)
               : (data[4] < 191.0D ? 0.09312646F : (data[30] < 0.9962674379348755D ? 0.08659201F : -0.09594094F)))
               : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[50] < 0.5D ? -0.0961288F : -0.09566141F)
                  : (data[20] < 0.1523437649011612D ? (data[10] != 2.0D ? (data[37] < 4995.0D ? -0.09569349F : -0.09571765F) : -0.09572775F) : -0.09657069F));
      return pred;
   }

   // Bit set of categorical levels used by the group split
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -49, -1, -1, 31};
}
