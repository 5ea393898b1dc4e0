/*
 * Walks one numeric feature row through a fixed decision tree of nested comparisons and returns
 * the float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50 and data[7]=2.0 give 0.042979. A NaN in data[9] takes the same branch,
    // since any comparison with NaN is false.
    double pred =      (data[9] < 44.5
       ? (data[21] < 0.8857423067092896
          ? (data[8] != 12.0
             ? (GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])
                ? 0.08489664f
                : (data[10] != 2.0
                   ? -0.095652916f
                   : -0.09565383f))
             : 0.09132054f)
          : -0.09568304f)
       : (data[7] < 1.5968422889709473
          ? (data[27] < 0.9006719589233398
             ? -0.0014498327f
             : -0.095664926f)
          : 0.042979f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -123,-64,66,-124,-13,7,
  };
}
