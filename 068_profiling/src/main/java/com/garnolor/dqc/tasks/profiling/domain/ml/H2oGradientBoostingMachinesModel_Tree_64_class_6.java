/*
 * Scores fdata with one decision tree made only of threshold and equality tests on fdata[65],
 * fdata[9], fdata[24], fdata[21], fdata[10], fdata[1] and fdata[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_64_class_6 {
   /**
    * Example: fdata[65] = 0, fdata[9] = 10 and fdata[21] = 0.5 give 0.04414492.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[65] < 0.5)
         ? 0.09568396f
         : (!(fdata[9] < 47.5)
            ? (!(fdata[24] < 0.1992187798023224)
               ? -0.09565224f
               : -0.09568526f)
            : (!(fdata[21] < 0.3964844346046448)
               ? 0.04414492f
               : (!(fdata[10] == 2.0)
                  ? (!(fdata[1] < 4992.5)
                     ? -0.09565501f
                     : -0.095653996f)
                  : (!(fdata[2] < 914.5)
                     ? -0.09565642f
                     : -0.09565396f)))));
      return pred;
   }
}
