/*
 * Walks one fixed decision tree over a numeric feature row and returns the value of the leaf it
 * reaches. The nested conditional is the whole tree. Numeric features are compared against split
 * thresholds, one is tested for equality, and categorical features are cast to int and looked up
 * in the byte tables below through GenModel.bitSetContains. Nothing is stored between calls, so
 * each result depends only on the row passed in.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_12 {
  static final double score0(double[] fdata) {
    // A NaN in fdata[6] makes the != 39 test true, and NaN fails every < test, so it takes the
    // else side of each threshold. For example, fdata[6]=39 with fdata[2]=900 yields 0.08545818.
    double pred = (fdata[6] != 39) ?
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47]) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31]) ?
                              (fdata[39] < 15.5 ?
                                  (fdata[39] < 6.5 ?
                                      -0.0980592f :
                                      -0.0977367000f) :
                                  -0.0976724250f) :
                              -0.0967939700f) :
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47]) ?
                              (fdata[43] < 99.88839721679688f ?
                                  (fdata[22] < 0.0011458334047347307f ?
                                      -0.0971671000f :
                                      -0.0978208500f) :
                                  -0.0978535900f) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[47]) ?
                                  (fdata[5] < 16.832904815673828f ?
                                      -0.0968209500f :
                                      -0.0967695860f) :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47]) ?
                                      -0.0966782350f :
                                      -0.0966718600f)))) :
                      (fdata[2] < 920.5f ?
                          0.08545818f :
                          0.1326166400f);
    return pred;
  }
  /**
   * This table is read with offset 0 for fdata[47]. GRPSPLIT2 to GRPSPLIT4 test the same feature
   * with other tables further down the tree.
   */
  static public final byte[] GRPSPLIT0 = {
    63, 111, -73, 126, -2, 31
  };
  static public final byte[] GRPSPLIT1 = {
    -3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3
  };
  static public final byte[] GRPSPLIT2 = {
    -1, -3, -26, -1, -1, 15
  };
  static public final byte[] GRPSPLIT3 = {
    -55, -75, -5, -59, 75, 29
  };
  static public final byte[] GRPSPLIT4 = {
    -5, -17, -1, -3, 123, 7
  };
}
