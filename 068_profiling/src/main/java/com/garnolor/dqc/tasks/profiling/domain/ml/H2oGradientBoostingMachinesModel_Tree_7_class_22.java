/*
 * Scores fdata through one decision tree and returns the leaf value. The root threshold on
 * fdata[24] sends values at or above about 0.7441, and NaN, straight to 0.14215127. All other rows
 * pass through bit-table lookups on the int-cast fdata[47], fdata[31] and fdata[32], together with
 * thresholds on fdata[39], fdata[5] and fdata[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_22 {
  static final double score0(double[] fdata) {
    // When GRPSPLIT0 and GRPSPLIT5 both contain the fdata[47] level, fdata[12]=4 returns
    // -0.09661122 and fdata[12]=5 returns -0.09673539.
    double pred = (fdata[24] < 0.7441407442092896f) ?
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47]) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47]) ?
                                  (fdata[39] < 14.5f ?
                                      -0.0979197600f :
                                      -0.0976740050f) :
                                  (fdata[5] < 16.43722152709961f ?
                                      -0.0974805300f :
                                      -0.0971389860f)) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[31]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int)fdata[32]) ?
                                      -0.0969339160f :
                                      -0.0968215100f) :
                                  -0.0967279800f)) :
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[47]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int)fdata[47]) ?
                                  0f :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int)fdata[47]) ?
                                      -0.0968290600f :
                                      -0.0968608300f)) :
                              (fdata[12] < 4.5f ?
                                  -0.0966112200f :
                                  -0.0967353900f))) :
                      0.1421512700f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -97, -75, 74, 63, -1, 15
  };
  static public final byte[] GRPSPLIT1 = {
    -3, -17, -1, -10, -2, -1, -2, -1, -1, -2,
    3
  };
  static public final byte[] GRPSPLIT2 = {
    63, 127, -73, 126
  };
  /**
   * For rows whose fdata[31] level is in GRPSPLIT1, GRPSPLIT3 and GRPSPLIT4 decide among three
   * leaves.
   */
  static public final byte[] GRPSPLIT3 = {
    -11, -17, -96, -110, 31, -124, 15, 74, -114, 27,
    3
  };
  static public final byte[] GRPSPLIT4 = {
    -3, -1, -33, -1, -33, -1, -1, -1, -1, -1,
    15
  };
  static public final byte[] GRPSPLIT5 = {
    -55, -75, -21, -59, 127, 29
  };
  /**
   * GRPSPLIT6 and GRPSPLIT7 are read only when GRPSPLIT5 lacks the level, and a level missing from
   * GRPSPLIT6 ends at the zero leaf.
   */
  static public final byte[] GRPSPLIT6 = {
    -1, -2, -9, -1, -1, 15
  };
  static public final byte[] GRPSPLIT7 = {
    -1, -2, -9, -1, -1, 1
  };
}
