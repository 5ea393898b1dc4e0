/*
 * Returns one decision-tree leaf for a feature row; a data[47] code in the set returns
 * 0.056000065.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_5 {
  static final double score0(double[] data) {
    double pred;
    // Outside the set, the only positive leaf, 0.09009204, needs data[10] not 2.0, data[5] at or
    // above 15.2265, data[28] under 0.0508 and data[12] under 2.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[10] != 2.0 ? data[5] < 15.226545333862305 ? data[8] < 9.5 ? data[9] != 11.0 ? -0.09565224f : -0.095652536f : -0.095653325f : data[28] < 0.0507812574505806 ? data[12] < 2.0 ? 0.09009204f : -0.095652185f : data[0] < 4809.5 ? -0.09565221f : -0.09565236f : data[37] < 937.5 ? -0.09565233f : -0.09565253f : 0.056000065f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 4, 0, 0};
}
