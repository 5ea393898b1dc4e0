/*
 * Returns a fixed decision tree's leaf value for one feature row; reading data[71] requires at
 * least 72 elements.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_57_class_9 {
   static final double score0(double[] data) {
      // A data[6] equal to 29.0 short-circuits to 0.09565757.
      double pred = data[6] != 29.0?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[71] < 0.5?(data[5] < 15.226545333862305?-0.095656194F:-0.09565315F):(data[41] < 17.5?-0.09565974F:-0.09565323F)):-0.095655695F):(data[37] < 937.5?-0.09565522F:-0.09566074F)):0.09565757F;
      return pred;
   }
}
