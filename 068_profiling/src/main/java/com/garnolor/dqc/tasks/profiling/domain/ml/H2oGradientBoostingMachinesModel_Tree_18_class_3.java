/*
 * Scores a row with one tree built only from numeric thresholds on columns 95, 10, 21, 24, 22, 6,
 * 28 and 27, so it needs no GenModel import or bit-set tables. Column 95 at 0.5 or above returns
 * 0.106790185 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oGradientBoostingMachinesModel_Tree_18_class_3 {
  static final double score0(double[] data) {
    double pred = (data[95] < 0.5 
      ? 
      (data[10] < 1.5 
      ? 
      (data[21] < 0.7148438692092896 
      ? 
      (data[24] < 0.0742187574505806 ? 
      (data[22] < 0.001730617368593812 ? 
      (-0.096120134f) : 
      (-0.09792774f)) : 
      (data[6] < 65.5 ? 
      (0.07875247f) : 
      (-0.09606475f))) : 
      (-0.10924435f)) 
      : 
      (data[28] < 0.2089844048023224 ? 
      (data[27] < 0.5000000596046448 ? 
      (-0.096225694f) : 
      (-0.09601378f)) : 
      (0.105878666f))) 
      : 
      0.106790185f);
    return pred;
  }
 }
