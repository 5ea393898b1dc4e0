/*
 * Evaluates one decision tree on fdata and returns a leaf value, using bit-table tests on
 * fdata[49] and fdata[47] plus three threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_18 {
  static final double score0(double[] fdata) {
    // When every earlier test goes left, fdata[42]=98 returns 0.06922594 and fdata[42]=97 returns
    // -0.098118454.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 2, (int)fdata[49]) ?
                      (fdata[82] < 0.5) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                              (fdata[55] < 0.5) ?
                                  (fdata[42] < 97.8892593383789f ?
                                      -0.0981184540f :
                                      0.0692259400f) :
                                  -0.1165699f :
                              0.1285076400f) :
                          0.1469702900f :
                      0.1362828600f);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -111, 2, 0, 72
  };
  static public final byte[] GRPSPLIT1 = {
    0, 20, 0, 0
  };
}
