/*
 * Returns one fixed tree's leaf for a row. A data[7] that is not below 3.4859, NaN included, gives
 * 0.026103728; below that cut, codes from data[48] found in GRPSPLIT0 give 0.09565446.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_0 {
   static final double score0(double[] data) {
      double pred = (
         data[7] < 3.485917091369629
            ? (
               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                  ? (data[22] < 0.0033376191277056932 ? (data[50] < 0.5 ? (data[10] < 1.5 ? -0.09565267f : -0.0956538f) : (data[2] < 780.5 ? 0.083490476f : -0.0956522f)) : -0.0956553f)
                  : 0.09565446f
            )
            : 0.026103728f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{96, 0, 35, 0};
}
