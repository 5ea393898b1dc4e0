/*
 * Scores a decision tree over d with numeric and equality tests only, splitting first on d[37] at
 * 966.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_39_class_15 {
   static final double score0(double[] d) {
      double pred;
      if(d[37] < 966.5D) {
         pred = d[10] != 2.0D?(d[7] < 1.9412592649459839D?(d[12] < 3.5D?(d[71] < 0.5D?-0.09573479F:-0.09600726F):-0.095897086F):(d[29] < 0.5273438096046448D?(d[3] < 26.0D?-0.09579364F:-0.095675215F):0.09235074F)):0.059686705F;
      } else {
         // A NaN in d[1] fails both thresholds and d[27] falls through to d[8]. For example,
         // d[1]=2000, d[27]=0.5 and d[8]=9 return -0.09566243.
         pred = d[1] < 997.5D?-0.045885853F:(d[27] < 0.011718750931322575D?0.068225786F:(d[8] < 8.5D?-0.09580601F:(d[1] < 3036.0D?-0.09566243F:-0.09571219F)));
      }

      return pred;
   }
}
