/*
 * Evaluates a single fixed decision tree on the feature array fdata and returns its leaf value as
 * a double. Thresholds and equality tests route the numeric features. Categorical features are
 * truncated to int and checked against the GRPSPLIT byte tables through GenModel.bitSetContains,
 * with the offset given for that split as the middle argument. Nothing is stored between calls, so
 * each result depends only on the given row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_13 {
  static final double score0(double[] fdata) {
    // The fdata[8] != 17 test sends NaN to the left subtree, while every < test sends NaN right.
    // For example, fdata[8]=17 with fdata[30]=0.5 returns 0.14841703, and fdata[30]=0.7 returns
    // 0.036245648.
    double pred = (fdata[8] != 17) ?
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47]) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31]) ?
                              (fdata[39] < 15.5 ?
                                  (fdata[39] < 6.5 ?
                                      -0.0980591700f :
                                      -0.0977367000f) :
                                  -0.0976724250f) :
                              -0.0967939700f) :
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47]) ?
                              (fdata[42] < 99.90406799316406f ?
                                  (fdata[22] < 0.0011458334047347307f ?
                                      -0.0971592800f :
                                      -0.0978209150f) :
                                  -0.0978538600f) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[47]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47]) ?
                                      -0.0968187000f :
                                      -0.0968150300f) :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[47]) ?
                                      -0.0966782400f :
                                      -0.0966709900f)))) :
                      (fdata[30] < 0.6367188096046448f ?
                          0.1484170300f :
                          0.036245648f);
    return pred;
  }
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
  /**
   * GRPSPLIT4 is read only when GRPSPLIT3 lacks the fdata[47] level, and GRPSPLIT5 only when
   * GRPSPLIT3 has it.
   */
  static public final byte[] GRPSPLIT4 = {
    -25, -34, -1, -1, -1, 14
  };
  static public final byte[] GRPSPLIT5 = {
    -1, -17, -1, -3, 123, 7
  };
}
