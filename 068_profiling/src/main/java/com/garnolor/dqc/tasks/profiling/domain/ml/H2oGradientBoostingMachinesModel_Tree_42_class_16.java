/*
 * Computes one score for a numeric feature row by walking a fixed decision tree. Some nodes test
 * whether an int-truncated column value falls in one of two constant byte-array bit sets, and the
 * float leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_16 {
  static final double score0(double[] data) {
    // data[6] equal to exactly 3 returns 9.461582452058792e-02 without reading other columns. NaN
    // in data[6] makes != true, so it goes left, and at each < test NaN goes right.
    double pred = (double) ((data[6] != 3.000000000000000e+000) 
      ? ((data[5] < 4.556636333465576e+000) 
        ? ((data[43] < 8.833705139160156e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) 
            ? -9.566171467304230e-002F 
            : 4.959165677428246e-002F)
          : 9.620664268732071e-002F)
        : ((data[42] < 9.889666748046875e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
            ? -9.643740206956863e-002F 
            : ((data[23] < 9.843751192092896e-001) 
              ? -9.567983448505402e-002F 
              : 5.669126659631729e-002F))
          : -9.591231495141983e-002F))
      : 9.461582452058792e-002F);
    return pred;
  }

  /**
   * Eleven bytes with offset 1, so data[31] levels 1 to 88 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 255, (byte) 239, (byte) 223, (byte) 223, (byte) 215, (byte) 255, (byte) 127, (byte) 191, (byte) 247, (byte) 223, (byte) 3 };
  /**
   * Six bytes with offset 0, so data[47] levels 0 to 47 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 255, (byte) 255, (byte) 253, (byte) 255, (byte) 255, (byte) 7 };
}
