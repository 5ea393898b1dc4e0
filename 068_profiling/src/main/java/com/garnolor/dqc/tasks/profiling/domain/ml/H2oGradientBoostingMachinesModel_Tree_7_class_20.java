/*
 * Returns the output of one decision tree for fdata, chosen by nested conditionals. Its
 * categorical splits pass the int-cast values of fdata[34], fdata[47] and fdata[32] to
 * GenModel.bitSetContains, each with its own offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_20 {
  static final double score0(double[] fdata) {
    // The root split passes offset 15 and the right subtree's split passes 16, unlike the 0 and 1
    // used deeper down. A level present in GRPSPLIT0 can reach only 0.13223533 or 0.14704053.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 15, (int)fdata[34]) ?
                      (fdata[22] < 0.001205251319333911f ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                              (fdata[1] < 937.5f ?
                                  (fdata[7] < 1.2812500000f ?
                                      -0.0979835540f :
                                      -0.0974239260f) :
                                  -0.0983743740f) :
                              (fdata[43] < 99.88839721679688f ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47]) ?
                                      -0.0971917140f :
                                      -0.0967748900f) :
                                  -0.0978331300f)) :
                          0.0271042180f) :
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 16, (int)fdata[32]) ?
                          0.1322353300f :
                          0.1470405300f));
    return pred;
  }
  /**
   * This table is read only at the root, against fdata[34].
   */
  static public final byte[] GRPSPLIT0 = {
    -81, -78, 119, -5, -3, -30, -73, 82, 1
  };
  static public final byte[] GRPSPLIT1 = {
    63, 111, -73, 126, -2, 7
  };
  static public final byte[] GRPSPLIT2 = {
    127, -3, -26, -9, -1, 3
  };
  static public final byte[] GRPSPLIT3 = {
    1, -88, 48, 32, -114, -96, 20, 42
  };
}
