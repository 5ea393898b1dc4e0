/*
 * Scores one numeric feature row by walking a fixed binary decision tree and returning the float
 * leaf value it reaches, widened to double. The only state is the constant bit set GRPSPLIT0, so
 * calls share nothing that changes and can run in any order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_12 {
  /**
   * Reads only the columns on the path it takes, so a row must reach index 49 only when it hits
   * the set test on data[49]; a null array throws NullPointerException.
   */
  static final double score0(double[] data) {
    // A NaN fails every < test and takes the right branch. Example: data[0]=700, data[8]=40,
    // data[30]=0.5 passes the root to the right, then 40 >= 33 and 0.5 < 0.586, giving
    // 8.214474469423294e-02.
    double pred = (double) ((data[0] < 6.015000000000000e+002) 
      ? ((data[6] < 3.900000000000000e+001) 
        ? ((data[0] < 3.005000000000000e+002) 
          ? ((data[9] < 1.750000000000000e+001) 
            ? -9.572756290435791e-002F 
            : -9.566606581211090e-002F)
          : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) 
            ? -9.566566348075867e-002F 
            : ((data[7] < 1.082413911819458e+000) 
              ? -9.565920382738113e-002F 
              : -9.567022323608398e-002F)))
        : -9.674003720283508e-002F)
      : ((data[8] < 3.300000000000000e+001) 
        ? ((data[10] != 2.000000000000000e+000) 
          ? ((data[43] < 9.988839721679688e+001) 
            ? ((data[39] < 1.750000000000000e+001) 
              ? -9.566526859998703e-002F 
              : -9.567080438137054e-002F)
            : -9.567875415086746e-002F)
          : -9.568542987108231e-002F)
        : ((data[30] < 5.859375596046448e-001) 
          ? 8.214474469423294e-002F 
          : 9.586884081363678e-002F)));
    return pred;
  }

  /**
   * Bit set for the data[49] test with offset 0. Its five bytes cover level indexes 0 to 39, and
   * the value is cast to int first, so a fraction is dropped.
   */
  public static final byte GRPSPLIT0[] = { (byte) 253, (byte) 239, (byte) 253, (byte) 255, (byte) 15 };
}
