/*
 * Evaluates a fixed numeric decision tree in which a data[65] of 0.5 or more, or NaN, returns
 * 0.09571035 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_57_class_6 {
   static final double score0(double[] data) {
      double pred = data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.095655985F : -0.095659025F) : (data[2] < 914.5 ? -0.09565541F : -0.09566023F)) : 0.04416734F) : (data[24] < 0.1992187798023224 ? -0.0957226F : -0.09565235F)) : 0.09571035F;
      return pred;
   }
}
