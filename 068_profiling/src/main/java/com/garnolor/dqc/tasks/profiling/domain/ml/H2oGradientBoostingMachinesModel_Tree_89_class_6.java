/*
 * Returns one decision tree's leaf value from threshold and equality tests alone. A data[37] value
 * of 4995.0 or above returns 0.068834655 without reading any other field.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_6 {
  static final double score0(double[] data) {
    double pred = ( data[37] < 4995.0 ? ( data[9] < 47.5 ? ( data[21] < 0.8847657442092896 ? ( data[20] < 0.0664062574505806 ? ( data[10] != 2.0 ? -0.09565235f : -0.09565244f) : -0.09565613f) : 0.09565532f) : ( data[24] < 0.1992187798023224 ? -0.095654f : -0.09565218f)) : 0.068834655f);
    return pred;
  }
}
