/*
 * Returns the leaf value of one decision tree for fdata. The root looks up the int-cast fdata[31]
 * in GRPSPLIT0 with offset 23. The left subtree then checks fdata[34] against GRPSPLIT1 and
 * fdata[31] again against GRPSPLIT2, alongside numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_4 {
  static final double score0(double[] fdata) {
    // If the root lookup finds the level, the result is 0.15988696. Otherwise fdata[41]=6,
    // fdata[12]=3, fdata[36]=5 and fdata[1]=100 lead to 0.032395907.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 23, (int)fdata[31]) ?
                      (fdata[41] < 5.0f ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[34]) ?
                              -0.0996075400f :
                              (fdata[27] < 0.01171875186264515f ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[31]) ?
                                      -0.0985005700f :
                                      -0.0970771800f) :
                                  (fdata[42] < 99.8709945678711f ?
                                      -0.0971787940f :
                                      -0.0980717800f))) :
                          (fdata[12] < 3.5f ?
                              (fdata[36] < 9.5f ?
                                  (fdata[1] < 159.5f ?
                                      0.0323959070f :
                                      -0.0983249000f) :
                                  0.1289399300f) :
                              0.1469841000f)) :
                      0.1598869600f);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -123, 0, 0, 0, 0, 0, 13
  };
  static public final byte[] GRPSPLIT1 = {
    125, 125, -29, -1, 119, -1, -117, -34, -17, 126,
    1
  };
  static public final byte[] GRPSPLIT2 = {
    -1, -9, -1, 127, -9, 126, -1, -3, -7, -1,
    1
  };
}
