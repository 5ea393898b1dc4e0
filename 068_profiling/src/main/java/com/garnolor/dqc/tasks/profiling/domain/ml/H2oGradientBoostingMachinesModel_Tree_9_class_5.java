/*
 * Evaluates one fixed decision tree on the feature array and returns the leaf reached. A data[63]
 * of 0.5 or more returns 0.11862596. Otherwise data[30] picks either a subtree of bit-set lookups
 * on (int) data[31], data[47] and data[48] or a subtree on data[9], data[1] and data[47]. One path
 * tests data[31] three times: against GRPSPLIT0 at offset 1, GRPSPLIT3 at offset 0 and GRPSPLIT4
 * at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_5 {
  static final double score0(double[] data) {
    // Example: data[63]=0, data[30]=1.0, data[9]=10 and data[1]=600 lead to the GRPSPLIT5 lookup
    // of data[47]; data[9]=20 instead returns 0.10061487.
    double pred = (      data[63] < 0.5
          ? (               data[30] < 0.9980469942092896
              ? (               !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                  ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                          ? (               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                                  ? -0.09766087f
                                  : -0.097282074f)
                          : (               data[21] < 0.7187501192092896
                                  ? -0.09719914f
                                  : -0.09898824f))
                  : (               !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
                          ? (               !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31])
                                  ? -0.09647795f
                                  : -0.09647676f)
                          : -0.09628669f))
              : (               data[9] < 17.5
                      ? (               data[1] < 545.5
                              ? -0.09792908f
                              : (               !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])
                                      ? -0.09687014f
                                      : -0.09662746f))
                      : 0.10061487f))
          : 0.11862596f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -27, -1, -10, -2, -1, -2, -1, -1, -4, 3, };
  public static final byte[] GRPSPLIT1 = {-1, -1, -67, 126, -2, 30, };
  public static final byte[] GRPSPLIT2 = {-4, -33, -9, -33, };
  public static final byte[] GRPSPLIT3 = {53, -3, 32, -110, 15, -124, 15, 74, -114, 31, 2, };
  public static final byte[] GRPSPLIT4 = {-3, -65, -24, -28, 7, -15, -125, -110, -29, -57, };
  public static final byte[] GRPSPLIT5 = {-2, 122, 5, 0, };
}
