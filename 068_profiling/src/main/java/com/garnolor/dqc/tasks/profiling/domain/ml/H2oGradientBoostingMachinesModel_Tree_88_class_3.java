/*
 * Walks one fixed decision tree over a feature row, splitting first on data[9] at 44.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_3 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[9]=50, data[37]=400 and data[25]=0.01 return -0.079488665; data[25]=0.05 would
    // return 0.055826027 instead.
    pred = data[9] < 44.5 ? data[21] < 0.8857423067092896 ? data[10] != 2.0 ? data[14] < 0.0664062574505806 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? -0.09565242f : 0.077800006f : 0.07002874f : data[5] < 12.875000953674316 ? -0.095652804f : -0.095652685f : -0.09565554f : data[37] < 293.5 ? 0.051501285f : data[25] < 0.0312500037252903 ? -0.079488665f : 0.055826027f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 33, 50, 18, -63, -1, 3};
}
