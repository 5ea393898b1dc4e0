/*
 * Returns one tree's leaf value for a row using only numeric threshold tests, and the first test
 * always reads data[95], so the array needs at least 96 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_3 {
  static final double score0(double[] data) {
    // For example, data[95]=0, data[10]=0 and data[21]=0.8 give -0.10734505.
    double pred = (data[95] < 0.5 ? (data[10] < 1.5 ? (data[21] < 0.7148438692092896 ? (data[24] < 0.0742187574505806 ? (data[22] < 0.001730617368593812 ? -0.09606519f : -0.09760544f) : (data[6] < 65.5 ? 0.074695505f : -0.09599294f)) : -0.10734505f) : (data[28] < 0.2089844048023224 ? (data[29] < 0.6015625596046448 ? -0.09595101f : -0.09615955f) : 0.0967853f)) : 0.1052325f);
    return pred;
  }
}
