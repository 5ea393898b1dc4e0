/*
 * Evaluates one fixed decision tree on a feature row. data[9] below 9.5 leads only to negative
 * leaves, while larger values route on data[39], data[1] and further thresholds to mixed leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_21 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[9]=8 returns -0.09589731. data[9]=20, data[39]=60, data[1]=100, data[38]=5 and
    // data[2]=10 return 0.019534402.
    pred = data[9] < 9.5 ? data[9] < 6.5 ? data[39] < 49.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09565265f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09565219f : -0.09565218f : -0.09565983f : -0.09589731f : data[39] < 41.0 ? data[39] < 32.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? data[41] < 5.5 ? 0.0023813152f : -0.09568066f : 0.065100044f : -0.09574897f : data[1] < 333.5 ? data[38] < 2.5 ? 0.08477642f : data[2] < 19.5 ? 0.019534402f : 0.057169966f : data[29] < 0.9335938692092896 ? 0.0906573f : -0.09573906f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -5, -1, -1, -1, -1, -1, -1, -1, -9, -1, 3};
  public static final byte[] GRPSPLIT1 = { 57, -4, -65, -65, -81, -1, -1, 126, -1, -1, 6};
  public static final byte[] GRPSPLIT2 = { 31, -34, 93, -118, -73, 41, -102, -78, 127};
}
