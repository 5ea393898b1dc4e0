/*
 * Returns the float leaf reached by a fixed threshold tree over numeric slots of the row. A NaN in
 * a tested slot fails its < test and so takes the right-hand branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_16 {
   static final double score0(double[] data) {
      double pred = data[55] < 0.5?(data[43] < 98.75837707519531?(data[27] < 0.01171875186264515?(data[29] < 0.2265625298023224?-0.09565313F:(data[10] < 1.5?-0.09565247F:-0.095652655F)):(data[16] < 0.0937500149011612?(data[40] < 2.5?-0.09565229F:0.049397204F):0.05368043F)):0.05371081F):0.04859558F;
      return pred;
   }
}
