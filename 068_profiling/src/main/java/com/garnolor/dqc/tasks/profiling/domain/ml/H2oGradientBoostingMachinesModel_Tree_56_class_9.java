/*
 * Walks the data array down a fixed decision tree. A data[6] equal to 29.0 returns 0.09565841 at
 * once, and any other value reaches a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_56_class_9 {
   static final double score0(double[] data) {
      double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.095656805F : -0.0956533F) : (data[41] < 17.5 ? -0.09566076F : -0.09565343F)) : -0.09565629F) : (data[37] < 937.5 ? -0.095655516F : -0.09566167F)) : 0.09565841F;
      return pred;
   }
}
