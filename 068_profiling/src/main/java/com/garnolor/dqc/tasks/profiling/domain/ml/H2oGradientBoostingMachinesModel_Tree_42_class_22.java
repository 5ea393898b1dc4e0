/*
 * Scores a numeric feature row with a fixed tree of plain threshold and inequality tests, with no
 * set lookups, and returns the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_42_class_22 {
  static final double score0(double[] data) {
    // NaN or any value of at least 0.744 in data[24] returns 9.591938555240631e-02 without reading
    // other columns. The left side needs up to index 55.
    double pred = (double) ((data[24] < 7.441407442092896e-001) 
      ? ((data[10] != 2.000000000000000e+000) 
        ? ((data[6] != 9.000000000000000e+000) 
          ? ((data[39] < 9.500000000000000e+000) 
            ? ((data[55] < 5.000000000000000e-001) 
              ? -9.567391127347946e-002F 
              : -9.567314386367798e-002F)
            : ((data[29] < 8.593751490116120e-002) 
              ? -9.565991163253784e-002F 
              : -9.568013250827789e-002F))
          : -9.568930417299271e-002F)
        : ((data[37] < 8.865000000000000e+002) 
          ? -9.566632099449635e-002F 
          : -9.568985e-002F))
      : 9.591938555240631e-002F);
    return pred;
  }
}
