/*
 * Computes one decision tree's output for fdata by nested conditionals. Rows with fdata[63] of 0.5
 * or more, or NaN, return 0.13139099 at once. Other rows split on fdata[30], then either on
 * bit-table lookups of the int-cast fdata[31], fdata[47] and fdata[48], or on thresholds over
 * fdata[9] and fdata[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_5 {
  static final double score0(double[] fdata) {
    // fdata[9] is tested twice on one path, first below 17.5 and then below 11.5. With fdata[30]=1
    // and fdata[1]=600, fdata[9]=10 gives -0.097479925 and fdata[9]=15 gives -0.09692993.
    double pred = (fdata[63] < 0.5) ?
                      (fdata[30] < 0.9980469942092896f ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[31]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[48]) ?
                                      -0.098010525f :
                                      -0.0977477000f) :
                                  (fdata[21] < 0.7187501192092896f ?
                                      -0.0974054860f :
                                      -0.0988609800f)) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[31]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int)fdata[31]) ?
                                      -0.0968298200f :
                                      -0.0968368350f) :
                                  -0.0965979840f)) :
                          (fdata[9] < 17.5f ?
                              (fdata[1] < 545.5f ?
                                  -0.0983598600f :
                                  (fdata[9] < 11.5f ?
                                      -0.0974799250f :
                                      -0.0969299300f)) :
                              0.1235493000f)) :
                      0.1313909900f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -1, -25, -1, -10, -2, -1, -2, -1, -1, -4,
    3
  };
  static public final byte[] GRPSPLIT1 = {
    -1, -1, -67, 126, -2, 30
  };
  static public final byte[] GRPSPLIT2 = {
    -4, -33, -9, -33
  };
  /**
   * GRPSPLIT3 and GRPSPLIT4 are both tested against fdata[31], with offsets 0 and 1 respectively.
   */
  static public final byte[] GRPSPLIT3 = {
    -75, -7, 32, -110, 31, -60, 15, 74, -114, 31,
    2
  };
  static public final byte[] GRPSPLIT4 = {
    -3, -2, -1, -20, 127, -7, -1, -1, -1, -57
  };
}
