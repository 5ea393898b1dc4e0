/*
 * Returns one decision-tree leaf for a feature row. data[7] at or above 3.4859, or NaN, returns
 * 0.029545134 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_0 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[7]=3.3 with data[48] outside the set and data[22]=0.001 returns 0.054908354,
    // since 3.3 is not under 3.1791.
    pred = data[7] < 3.485917091369629 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? data[22] < 0.0033376191277056932 ? data[7] < 3.179109573364258 ? data[7] < 1.9372698068618774 ? -0.095652334f : -0.09565258f : 0.054908354f : -0.09565357f : 0.09565294f : 0.029545134f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 96, 0, 35, 0};
}
