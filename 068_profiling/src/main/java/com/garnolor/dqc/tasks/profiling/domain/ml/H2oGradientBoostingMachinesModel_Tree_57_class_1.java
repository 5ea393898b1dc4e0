/*
 * Walks the data array down a fixed numeric decision tree and returns the leaf value reached,
 * widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_57_class_1 {
   static final double score0(double[] data) {
      // With data[6] not 10.0, a data[1] in [467.5, 554.5) returns 0.09422967.
      double pred = data[6] != 10.0 ? (data[1] < 554.5 ? (data[1] < 467.5 ? (data[43] < 98.8839340209961 ? (data[25] < 0.4062500596046448 ? -0.09565854F : 0.091452904F) : -0.09626137F) : 0.09422967F) : (data[9] < 11.5 ? -0.09583861F : (data[27] < 0.01171875186264515 ? (data[39] < 65.5 ? -0.095704965F : -0.09565705F) : (data[37] < 882.5 ? -0.09566815F : -0.095658384F)))) : 0.032767456F;
      return pred;
   }
}
