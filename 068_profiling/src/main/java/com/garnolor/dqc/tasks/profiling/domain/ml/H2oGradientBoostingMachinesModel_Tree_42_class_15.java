/*
 * Scores a numeric feature row through a fixed tree of plain threshold and inequality tests, with
 * no set lookups, and returns the float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_42_class_15 {
  /**
   * The deepest left path reads data[71], so only rows taking that path need at least 72 elements.
   */
  static final double score0(double[] data) {
    // data[1] is tested twice on the right side, first against 997.5 and then against 3036.
    // Example: data[37]=1000 and data[1]=500 return -3.950608894228935e-02. When data[10] equals
    // exactly 2 the result is 5.777352303266525e-02 no matter what the other columns hold.
    double pred = (double) ((data[37] < 9.665000000000000e+002) 
      ? ((data[10] != 2.000000000000000e+000) 
        ? ((data[7] < 1.9412592649459839e+000) 
          ? ((data[12] < 3.500000000000000e+000) 
            ? ((data[71] < 5.000000000000000e-001) 
              ? -9.571431130170822e-002F 
              : -9.593116492033005e-002F)
            : -9.586110711097717e-002F)
          : ((data[29] < 5.273438096046448e-001) 
            ? ((data[3] < 2.600000000000000e+001) 
              ? -9.576642513275146e-002F 
              : -9.566735476255417e-002F)
            : 9.033199399709702e-002F))
        : 5.777352303266525e-002F)
      : ((data[1] < 9.975000000000000e+002) 
        ? -3.950608894228935e-002F 
        : ((data[27] < 1.1718750931322575e-002) 
          ? 6.378689408302307e-002F 
          : ((data[8] < 8.500000000000000e+000) 
            ? -9.575863182544708e-002F 
            : ((data[1] < 3.036000000000000e+003) 
              ? -9.565816074609756e-002F 
              : -9.568848460912704e-002F)))));
    return pred;
  }
}
