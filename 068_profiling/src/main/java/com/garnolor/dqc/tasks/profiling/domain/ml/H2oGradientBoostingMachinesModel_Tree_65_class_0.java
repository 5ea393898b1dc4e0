/*
 * Scores fdata with one decision tree that uses thresholds on fdata[22], fdata[9], fdata[2] and
 * fdata[7], an equality test on fdata[12], and a set test of the fdata[48] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_0 {
   /**
    * Example: fdata[22] = 0.01 clears the first threshold and returns 0.085666016 at the root.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[22] < 0.005578150041401386)
         ? 0.085666016f
         : (!(fdata[9] < 52.5)
            ? (!(fdata[2] < 446.5)
               ? 0.09080331f
               : -0.095750645f)
            : (!(fdata[7] < 3.4232959747314453)
               ? 0.08253546f
               : (!(fdata[12] == 4.0)
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT0,
                        0,
                        (int)fdata[48])
                     ? -0.09565503f
                     : 0.09565543f)
                  : 0.08814134f))));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {64, 0, 35, 0};
}
