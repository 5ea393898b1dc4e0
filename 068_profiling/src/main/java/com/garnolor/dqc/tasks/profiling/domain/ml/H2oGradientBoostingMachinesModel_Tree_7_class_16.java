/*
 * Returns one decision tree's leaf value for fdata, mixing threshold tests with two bit-table
 * lookups on the int-cast value of fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_16 {
  static final double score0(double[] fdata) {
    // Each bitSetContains call passes its own table and offset for the same fdata[47] value: 6 for
    // GRPSPLIT0 and 0 for GRPSPLIT1. An fdata[55] of 0.5 or more returns 0.16396944 without
    // further tests.
    double pred = (fdata[55] < 0.5) ?
                      (fdata[43] < 89.8437500f ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, (int)fdata[47]) ?
                              (fdata[16] < 0.0859375074505806f ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                                      -0.09755371f :
                                      -0.0972611600f) :
                                  -0.0987478500f) :
                              -0.0032216043f) :
                          0.114833035f) :
                      0.1639694400f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    35, 53, 106, -56, 32
  };
  static public final byte[] GRPSPLIT1 = {
    -63, 104, -65, 90, 114, 12
  };
}
