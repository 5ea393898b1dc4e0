/*
 * Scores one fixed decision tree using only numeric threshold and equality tests, with no bit-set
 * splits; fdata needs at least 72 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_20_class_14 {
   static final double score0(double[] fdata) {
      double pred = fdata[71] < 0.5D?(fdata[41] < 56.0D?(fdata[41] < 34.5D?(fdata[41] < 19.5D?(fdata[10] != 2.0D?-0.0961117F:-0.0976904F):0.081268914F):-0.09849068F):0.13612519F):(fdata[2] < 879.0D?(fdata[5] < 5.885504722595215D?0.09020448F:(fdata[2] < 31.5D?0.02375635F:-0.09683164F)):0.1056639F);
      return pred;
   }
}
