/*
 * Scores a numeric feature row by walking a fixed decision tree with one set-membership test on
 * data[47], and returns the float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_0 {
  static final double score0(double[] data) {
    // Two data[9] tests give bands below 44.5, 44.5 to 52.5, and above. Example: data[50]=0 and
    // data[9]=48 return 6.926913931965828e-02.
    double pred = (double) ((data[50] < 5.000000000000000e-001) 
      ? ((data[9] < 5.250000000000000e+001) 
        ? ((data[9] < 4.450000000000000e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT0, 8, (int) data[47])) 
            ? ((data[10] < 1.500000000000000e+000) 
              ? -9.567579925060272e-002F 
              : -9.569787979125977e-002F)
            : ((data[8] < 1.550000000000000e+001) 
              ? 8.468690514564514e-002F 
              : -9.565329998731613e-002F))
          : 6.926913931965828e-002F)
        : ((data[2] < 4.295000000000000e+002) 
          ? -9.638455510139465e-002F 
          : 8.961683511734009e-002F))
      : ((data[29] < 2.9296879656612873e-003) 
        ? ((data[16] < 6.928565353155136e-002) 
          ? ((data[8] < 1.050000000000000e+001) 
            ? -9.565373510122299e-002F 
            : -9.565740823745728e-002F)
          : 9.362682327628136e-002F)
        : 9.616886824369431e-002F));
    return pred;
  }

  /**
   * Five bytes with offset 8, so data[47] levels 8 to 47 can match.
   */
  public static final byte GRPSPLIT0[] = { 97, (byte) 129, 58, (byte) 242, 8 };
}
