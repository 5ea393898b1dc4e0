/*
 * Scores a numeric feature row by walking a fixed decision tree of threshold, inequality and five
 * bit-set membership tests on data[31], data[32], data[44] and data[47], and returns the float
 * leaf as a double. The sets are only read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_8 {
  static final double score0(double[] data) {
    // Each set test passes its own offset, so the same int value can map to different bit
    // positions in different sets: 22 for data[32], 1 for data[31], 1 or 2 for data[47], 0 for
    // data[44]. If data[32] is in GRPSPLIT0, only data[44] is read next, and both of its leaves
    // return about 0.0957.
    double pred = (double) ((!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])) 
      ? ((data[10] != 2.000000000000000e+000) 
        ? ((data[5] < 1.5226545333862305e+001) 
          ? ((data[37] < 7.950000000000000e+001) 
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
              ? -9.566416591405869e-002F 
              : -9.565440005064011e-002F)
            : ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) 
              ? -9.570188820362091e-002F 
              : -9.566274285316467e-002F))
          : ((data[1] < 1.219000000000000e+003) 
            ? ((!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47])) 
              ? -9.565721505880356e-002F 
              : -9.566057473421097e-002F)
            : -9.567536413669586e-002F))
        : ((data[37] < 9.375000000000000e+002) 
          ? -9.566696286201477e-002F 
          : -9.569346159696579e-002F))
      : ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44])) 
        ? 9.569798409938812e-002F 
        : 9.570861607789993e-002F));
    return pred;
  }

  /**
   * Eight bytes with offset 22, so data[32] levels 22 to 85 can match.
   */
  public static final byte GRPSPLIT0[] = { 3, 0, 5, 0, 0, 0, 0, (byte) 126 };
  /**
   * Eleven bytes with offset 1, so data[31] levels 1 to 88 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 253, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, 1 };
  /**
   * Six bytes with offset 1, so data[47] levels 1 to 48 can match.
   */
  public static final byte GRPSPLIT2[] = { (byte) 191, (byte) 255, (byte) 123, (byte) 127, (byte) 255, (byte) 15 };
  /**
   * Five bytes with offset 2, so data[47] levels 2 to 41 can match.
   */
  public static final byte GRPSPLIT3[] = { (byte) 127, (byte) 239, (byte) 223, (byte) 223, (byte) 239 };
  /**
   * Four bytes with offset 0, so data[44] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT4[] = { 0, (byte) 198, 4, 0 };
}
