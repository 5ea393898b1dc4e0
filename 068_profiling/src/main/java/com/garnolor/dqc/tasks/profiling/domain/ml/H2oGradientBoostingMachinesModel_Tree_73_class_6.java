/*
 * Returns a leaf of a fixed comparison tree over data; a data[65] value not below 0.5 returns
 * 0.09566549 with no further test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_73_class_6 {
  static final double score0(double[] data) {
    double pred = (data[65] < 0.5) ? ((data[9] < 47.5) ? ((data[21] < 0.3964844346046448) ? ((data[10] != 2.0) ? ((data[1] < 4992.5) ? -0.09565282f : -0.0956535f) : ((data[2] < 914.5) ? -0.095653035f : -0.09565373f)) : 0.04411372f) : ((data[24] < 0.1992187798023224) ? -0.095663816f : -0.09565219f)) : 0.09566549f;
    return pred;
  }
}
