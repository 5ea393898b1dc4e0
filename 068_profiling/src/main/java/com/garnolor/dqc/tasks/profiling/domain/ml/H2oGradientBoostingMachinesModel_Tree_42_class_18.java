/*
 * Scores a numeric feature row by walking a fixed decision tree whose root and one inner node both
 * test data[47] against constant bit sets, and returns the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_18 {
  static final double score0(double[] data) {
    // If data[47] is in GRPSPLIT0 the result is 6.242312490940094e-02 at once. GRPSPLIT1 is
    // consulted only for values that were not in GRPSPLIT0, and only when data[39] < 108 and
    // data[10] >= 0.5.
    double pred = (double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
      ? ((data[39] < 1.080000000000000e+002) 
        ? ((data[10] < 5.000000000000000e-001) 
          ? -9.593490213155746e-002F 
          : ((data[43] < 9.977679443359375e+001) 
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
              ? -9.569475054740906e-002F 
              : -9.567983448505402e-002F)
            : -9.574181586503983e-002F))
        : ((data[9] < 1.150000000000000e+001) 
          ? 6.864045560359955e-002F 
          : -9.580099582672119e-002F))
      : 6.242312490940094e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 0, so levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT0[] = { 0, (byte) 18, (byte) 2, 0 };
  /**
   * Six bytes with offset 0, so levels 0 to 47 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 127, (byte) 95, (byte) 223, (byte) 254, (byte) 255, (byte) 31 };
}
