/*
 * Returns the leaf value of one small fixed decision tree built from threshold and equality tests
 * on data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_46_class_17 {
   static final double score0(double[] data) {
      // Example: data[6] = 9.0 returns 0.026292402 without reading any other index.
      double pred =
         data[6] != 9.0
            ? (data[77] < 0.5F
               ? (data[7] < 3.485917091369629F
                  ? (data[55] < 0.5F ? (data[28] < 0.9843751192092896F ? -0.076732166F : 0.024776235F) : -0.09580119F)
                  : -0.09642701F)
               : 0.09643019F)
            : 0.026292402F;
      return pred;
   }
}
