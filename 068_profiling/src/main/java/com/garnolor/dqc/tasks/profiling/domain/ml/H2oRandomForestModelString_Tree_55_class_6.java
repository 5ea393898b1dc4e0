/*
 * Returns 1.0 only when data[7] is below about 1.0045, data[26] is below about 0.0664, data[11] is
 * not below 9.5 and data[30] is below about 0.316; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_6 {
  static final double score0(double[] data) {
    double pred = (data[7] < 1.004549503326416f)?(data[26] < 0.0664062574505806f)?(data[11] < 9.5f)?0.0 : (data[30] < 0.3164062798023224f)?1.0 : 0.0 : 0.0 : 0.0;;
    return pred;
  }
}
