/*
 * Scores a numeric decision tree over d whose two top tests both read d[21].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_39_class_6 {
   static final double score0(double[] d) {
      double pred;
      if(d[21] < 0.8857423067092896D) {
         pred = d[21] < 0.3321533799171448D?(d[10] != 2.0D?(d[42] < 99.90406799316406D?(d[5] < 15.226545333862305D?-0.09569311F:-0.09566286F):-0.095704645F):(d[37] < 937.5D?-0.0956749F:-0.09570974F)):-0.09587654F;
      } else {
         // For example, d[21]=0.9 with d[9]=50 returns 0.009545414.
         pred = d[9] < 44.5D?0.09650713F:0.009545414F;
      }

      return pred;
   }
}
