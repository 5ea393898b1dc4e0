/*
 * Computes one decision tree's output for the row fdata by descending nested conditionals to a
 * leaf. Numeric tests compare against thresholds, while fdata[48] and fdata[47] are cast to int
 * and looked up in GRPSPLIT0 and GRPSPLIT1 through GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_15 {
  static final double score0(double[] fdata) {
    // Only rows with fdata[10] equal to 2 skip the left subtree. For them, fdata[39]=5 gives
    // 0.062200174, and a NaN fdata[39] fails the < test and gives 0.10577589.
    double pred = (fdata[10] != 2) ?
                      (fdata[7] < 1.9725699424743652f ?
                          (fdata[22] < 0.0017306172521784902f ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48]) ?
                                  -0.0981101400f :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[47]) ?
                                      -0.09744422f :
                                      -0.0968588900f)) :
                              -0.1026785200f) :
                          (fdata[27] < 0.0664062574505806f ?
                              0.2829880400f :
                              (fdata[23] < 0.0781250074505806f ?
                                  (fdata[12] != 5 ?
                                      -0.0970025060f :
                                      -0.0967360700f) :
                                  (fdata[25] < 0.0312500037252903f ?
                                      -0.0985473200f :
                                      -0.1014994400f)))) :
                      (fdata[39] < 7.0f ?
                          0.0622001740f :
                          0.1057758900f);
    return pred;
  }
  /**
   * GRPSPLIT0 is read with offset 0 against fdata[48], whereas GRPSPLIT1 is read with offset 1
   * against fdata[47].
   */
  static public final byte[] GRPSPLIT0 = {
    -1, -81, -17, -2, 1
  };
  static public final byte[] GRPSPLIT1 = {
    -97, -3, 91, 125, -1, 15
  };
}
