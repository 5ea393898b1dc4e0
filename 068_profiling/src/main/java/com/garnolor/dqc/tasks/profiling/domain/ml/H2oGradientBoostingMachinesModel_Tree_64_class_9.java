/*
 * Evaluates one decision tree using only numeric tests. fdata[6] equal to 29.0 returns 0.09565424;
 * other rows split on fdata[10], fdata[71], fdata[41], fdata[75], fdata[43], fdata[39] and
 * fdata[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_64_class_9 {
   /**
    * Equality tests such as fdata[6] == 29.0 need an exact match, so 29.0000001 takes the other
    * branch.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[6] == 29.0)
         ? (!(fdata[10] == 2.0)
            ? (!(fdata[71] < 0.5)
               ? (!(fdata[41] < 21.5)
                  ? (!(fdata[75] < 0.5)
                     ? -0.09565232f
                     : -0.09565272f)
                  : -0.09565563f)
               : (!(fdata[43] < 99.88839721679688)
                  ? -0.095653296f
                  : (!(fdata[39] < 33.5)
                     ? -0.09565367f
                     : -0.09565365f)))
            : (!(fdata[37] < 937.5)
               ? -0.09565667f
               : -0.09565386f))
         : 0.09565424f);
      return pred;
   }
}
