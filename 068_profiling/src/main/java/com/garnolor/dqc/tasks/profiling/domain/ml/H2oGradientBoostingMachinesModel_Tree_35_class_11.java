/*
 * Returns the leaf value of one fixed decision tree, splitting first on data[3] at 173.5 and then
 * on the levels in data[47] or data[49] via the GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_11 {
   /**
    * GRPSPLIT0 and GRPSPLIT1 both read data[47], so one level decides two nested splits. Any level
    * in GRPSPLIT0 returns 0.096446976.
    */
   static final double score0(double[] data) {
      double pred = data[3] < 173.5D ?
               (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0D ? (data[43] < 99.88839721679688D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09572675F : -0.095705F) : -0.09579939F) : (data[37] < 937.5D ? -0.095686175F : -0.09579255F)) : 0.096446976F)
                   : (data[30] < 0.9980469942092896D ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (data[23] < 0.1093750149011612D ? -0.0956834F : -0.09565708F) : -0.09565877F) : -0.10064904F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{127, 127, -75, 127, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-2, -1, -1, 31};
}
