/*
 * Scores a numeric feature row through a fixed decision tree of plain threshold and equality
 * tests, with no lookup tables, and returns one of seven float leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_71_class_6 {
  static final double score0(double[] data) {
    // Example: data[37]=5000 returns 0.0728533. A NaN there fails the < test and lands on the same
    // leaf.
    double pred =      data[37] < 4995.0
       ? (data[9] < 47.5
          ? (data[21] < 0.8847657442092896
             ? (data[20] < 0.0664062574505806
                ? (data[10] != 2.0
                   ? -0.095653124f
                   : -0.09565375f)
                : -0.09567328f)
             : 0.09567899f)
          : (data[24] < 0.1992187798023224
             ? -0.095668085f
             : -0.09565219f))
       : 0.0728533f;
    return pred;
  }
}
