/*
 * Evaluates one decision tree over fdata and returns the leaf value, using threshold tests and one
 * lookup of the int-cast fdata[47] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_3 {
  static final double score0(double[] fdata) {
    // For fdata[95]=0 and fdata[9]=40, fdata[7]=2 returns 0.21899955, while fdata[7]=1 with
    // fdata[25]=0.5 returns 0.09428859.
    double pred = (fdata[95] < 0.5) ?
                      (fdata[9] < 39.5f ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47]) ?
                              (fdata[21] < 0.5000000596046448f ?
                                  (fdata[10] < 1.5f ?
                                      -0.09727855f :
                                      -0.09776821f) :
                                  -0.1245611500f) :
                              0.1841268800f) :
                          (fdata[7] < 1.5237841606140137f ?
                              (fdata[25] < 0.1328125149011612f ?
                                  -0.1018852600f :
                                  0.0942885900f) :
                              0.2189995500f)) :
                      0.1466127800f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    7, -64, 66, 6, -5, 4
  };
}
