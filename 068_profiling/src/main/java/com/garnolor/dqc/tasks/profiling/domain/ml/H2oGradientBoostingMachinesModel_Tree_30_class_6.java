/*
 * Walks one decision tree of threshold and equality tests on data and returns the float leaf value
 * reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_30_class_6 {
   static final double score0(double[] data) {
      // Example: data[65]=0, data[9]=10 and data[21]=0.5 reach 0.09108929, while data[10] is
      // checked only below data[21] < 0.3964844.
      return data[65] < 0.5D ? (data[9] < 47.5D ? (data[21] < 0.3964844346046448D ? (data[10] != 2.0D ? (data[43] < 99.77679443359375D ? -0.09575377F : -0.09580906F) : (data[2] < 914.5D ? -0.095728934F : -0.095807634F)) : 0.09108929F) : (data[24] < 0.1992187798023224D ? -0.09786602F : -0.095666945F)) : 0.0967885F;
   }
}
