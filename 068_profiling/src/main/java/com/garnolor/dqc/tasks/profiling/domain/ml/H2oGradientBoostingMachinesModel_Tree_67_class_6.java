/*
 * Scores a feature row with one fixed decision tree; for example, data[65] = 0, data[9] = 50 and
 * data[24] = 0.1 reach leaf -0.09567607.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_67_class_6 {
   static final double score0(double[] data) {
      double pred = data[65] < 0.5D ? (data[9] < 47.5D ? (data[21] < 0.3964844346046448D ? (data[10] != 2.0D ? (data[1] < 4992.5D ? -0.09565344F : -0.09565437F) : (data[2] < 914.5D ? -0.0956534F : -0.09565489F)) : 0.043659158F) : (data[24] < 0.1992187798023224D ? -0.09567607F : -0.095652215F)) : 0.09567646F;
      return pred;
   }
}
