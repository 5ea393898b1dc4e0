/*
 * Computes one leaf value for a feature row through a fixed decision tree. Its categorical tests
 * check columns 48, 47 and 49 against GRPSPLIT0 to GRPSPLIT2, each read with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_1 {
  static final double score0(double[] data) {
    // Column 6 equal to 10 returns 0.043637503 at once. Otherwise column 3 below 173.5 leads to
    // the column 42 and set tests, where column 42 at or above 99.4963 gives -0.10790287. Column 3
    // = 200 with column 30 = 1.0 instead gives 0.053593416.
    double pred =  (data[6] != 10.0f ?
                        (data[3] < 173.5f ?
                             (data[42] < 99.49630737304688f ?
                                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                                       (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                            -0.09790562f :
                                            -0.095829666f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? -0.095882125f : 0.09670214f)) :
                                  -0.10790287f) :
                             (data[30] < 0.9960938692092896f ?
                                  (data[1] < 232.5f ? (data[10] != 1.0f ? -0.09578068f : -0.095776364f) : -0.09662226f) :
                                  0.053593416f)) :
                        0.043637503f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {34, 48, -119, 78, };
  public static final byte[] GRPSPLIT1 = {127, 111, -11, -2, -1, 31, };
  public static final byte[] GRPSPLIT2 = {-1, -1, 111, -1, 15, };
}
