/*
 * Walks one fixed decision tree in which data[37] is tested at several thresholds along each path,
 * narrowing its range before a float leaf is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_1 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[8]=5, data[37]=500 and a data[47] code in the set return 0.08816482, since 500
    // is at least 485.5 but under 529.5. data[8]=10 with data[37]=1000 returns 0.09105873.
    pred = data[8] != 10.0 ? data[37] < 2322.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[37] < 625.0 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565236f : -0.09565255f : -0.09565574f : data[37] < 485.5 ? data[42] < 97.8892593383789 ? -0.014464064f : -0.095662214f : data[37] < 529.5 ? 0.08816482f : -0.09565395f : data[23] < 0.1406250149011612 ? -0.09565888f : -0.09565246f : data[37] < 995.5 ? -0.095652364f : 0.09105873f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -65, -9, -9, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = { -1, -1, -1, -1, 127, -65, -1, -2, -2};
}
