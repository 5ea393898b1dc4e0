/*
 * Applies one fixed tree of thresholds to a feature row and returns its leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_60_class_6 {
  static final double score0(double[] data) {
    // If data[37] is 4995 or more, or NaN, the result is 0.07328515.
    double pred = (data[37]<4995.0) ? ((data[9]<47.5) ? ((data[21]<0.8847657442092896) ? ((data[20]<0.0664062574505806) ? ((data[10]!=2.0) ? -0.09565588F : -0.095657215F) : -0.09571825F) : 0.09573612F) : ((data[24]<0.1992187798023224) ? -0.09570263F : -0.095652275F)) : 0.07328515F;
    return pred;
  }
}
