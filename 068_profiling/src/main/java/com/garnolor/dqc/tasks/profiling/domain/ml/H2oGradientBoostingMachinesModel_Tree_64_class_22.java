/*
 * Scores fdata with one decision tree built only from numeric comparisons on fdata[14], fdata[9],
 * fdata[10], fdata[5], fdata[1], fdata[8] and fdata[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_64_class_22 {
   /**
    * Example: fdata[14] = 0.6 returns 0.09567455 at the root, and no other feature is read.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[14] < 0.5205078721046448)
         ? 0.09567455f
         : (!(fdata[9] < 97.5)
            ? 0.09422595f
            : (!(fdata[10] == 2.0)
               ? (!(fdata[5] < 13.000279426574707)
                  ? (!(fdata[1] < 3101.0)
                     ? -0.09565336f
                     : -0.095652364f)
                  : (!(fdata[8] < 8.5)
                     ? -0.09565518f
                     : -0.095653884f))
               : (!(fdata[37] < 915.5)
                  ? -0.09565654f
                  : -0.095654145f))));
      return pred;
   }
}
