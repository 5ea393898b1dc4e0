/*
 * Scores one fixed decision tree whose root and right branch are both categorical splits on
 * data[44]. score0 casts that value to int and checks it against GRPSPLIT0 and then GRPSPLIT10.
 * Otherwise it walks a deeper left subtree that mixes bit-set tests on data[47], data[31] and
 * data[34] with thresholds on data[39], data[5] and data[12]. The GRPSPLIT arrays are static
 * fields that score0 reads but never changes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_7_class_8 {
  static final double score0(double[] data) {
    // Each test is negated, so a level not in the bit set takes the first branch. A level found in
    // GRPSPLIT0 skips to the data[44] leaves 0.13084401 or 0.13088825, both positive.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) 
      ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) 
        ? (!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) 
            ? (data[39] < 14.5D 
              ? -0.09792057F 
              : -0.097673625F) 
            : (data[5] < 16.102832794189453D 
              ? -0.097464815F 
              : -0.097127244F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[34])) 
              ? -0.09683752F 
              : -0.096818544F) 
            : -0.09672799F)) 
        : (!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) 
            ? 0.0F 
            : (!(GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])) 
              ? -0.096829F 
              : -0.09686369F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[47])) 
            ? -0.09672382F 
            : (data[12] < 4.5D 
              ? -0.096614145F 
              : -0.096736915F)))) 
       : (!(GenModel.bitSetContains(GRPSPLIT10, 0, (int) data[44])) 
        ? 0.13084401F 
        : 0.13088825F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, -50, 7, 0
  };
  public static final byte[] GRPSPLIT1 = {
    -97, -75, 74, 63, -1, 15
  };
  public static final byte[] GRPSPLIT2 = {
    -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 1
  };
  public static final byte[] GRPSPLIT3 = {
    63, 127, -73, 126
  };
  public static final byte[] GRPSPLIT4 = {
    -11, -17, -96, -34, 31, -100, 15, 74, -114, -5, 1
  };
  public static final byte[] GRPSPLIT5 = {
    -37, 63, -1, 121, -1, 120, -3, -65, -3, 53
  };
  public static final byte[] GRPSPLIT6 = {
    -55, -67, -21, -41, 127, 29
  };
  public static final byte[] GRPSPLIT7 = {
    -1, -2, -9, -1, -1, 15
  };
  public static final byte[] GRPSPLIT8 = {
    -1, -2, -9, -1, -1, 1
  };
  public static final byte[] GRPSPLIT9 = {
    -5, -21, -1, -12, 97, 7
  };
  /**
   * Second set tested on data[44], consulted only after GRPSPLIT0 has matched.
   */
  public static final byte[] GRPSPLIT10 = {
    0, -118, 0, 0
  };
}
