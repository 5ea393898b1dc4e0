/*
 * Computes one decision tree's leaf value for fdata, with the root threshold on fdata[41] dividing
 * the tree. The left side relies mostly on bit-table lookups of the int-cast fdata[47] and
 * fdata[31]. The right side uses only numeric and equality tests of fdata[25], fdata[9] and
 * fdata[75].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_21 {
  static final double score0(double[] fdata) {
    // Take fdata[41]=40 and fdata[25]=0. Then fdata[9]=10 with fdata[75]=0 returns 0.15915604, and
    // any other fdata[9] returns 0.0467323. An fdata[25] of 0.002 returns -0.1222537 whatever
    // fdata[9] is.
    double pred = (fdata[41] < 34.5f) ?
                      ((fdata[71] < 0.5) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31]) ?
                                  (fdata[5] < 15.226545333862305f ?
                                      -0.0977474750f :
                                      -0.0971743700f) :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[31]) ?
                                      -0.0968313900f :
                                      -0.0967308660f)) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[47]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47]) ?
                                      0f :
                                      -0.0968591300f) :
                                  (fdata[12] < 4.5f ?
                                      -0.0966070000f :
                                      -0.0967354000f))) :
                          (fdata[9] < 11.5f ?
                              0.0962887300f :
                              -0.0990824250f)) :
                      (fdata[25] < 0.0019531252328306437f ?
                          (fdata[9] != 10 ?
                              0.0467323f :
                              (fdata[75] < 0.5 ?
                                  0.1591560400f :
                                  0.1311470700f)) :
                          -0.1222537f);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -97, -75, 74, 63, -1, 15
  };
  static public final byte[] GRPSPLIT1 = {
    -3, -1, -1, -34, -1, -1, -2, -1, -1, -2,
    3
  };
  static public final byte[] GRPSPLIT2 = {
    -11, -17, -96, -46, 31, -124, 15, 74, -114, 27,
    3
  };
  static public final byte[] GRPSPLIT3 = {
    -55, -75, -21, -59, 127, 29
  };
  /**
   * When GRPSPLIT3 lacks the fdata[47] level, GRPSPLIT4 chooses between the zero leaf and
   * -0.09685913.
   */
  static public final byte[] GRPSPLIT4 = {
    -1, -2, -9, -1, -1, 15
  };
}
