/*
 * Assigns a row a leaf constant from a fixed tree whose root asks whether the truncated data[48]
 * is in GRPSPLIT0. Members return 0.09414803 at once, and other rows go on through threshold tests
 * on data[23], data[10], data[71], data[41], data[8], data[25] and data[0].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_7 {
  static final double score0(double[] data) {
    // Example: data[48] not in the set, data[23]=0.95 and data[8]=3 fail the data[23] test, pass
    // data[8]<5.5 and return 0.09032766.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
         (data[23] < 0.9355469942092896 ? 
             (data[10] != 2 ? 
                 (data[71] < 0.5 ? 
                     (data[41] < 17.5 ? 
                         -0.09565253F :
                         -0.09565304F) :
                     (data[41] < 34.5 ? 
                         -0.095653154F :
                         -0.095652305F)) :
                 (data[37] < 915.5 ? 
                     -0.09565294F :
                     -0.09565427F)) :
             (data[8] < 5.5 ? 
                 0.09032766F :
                 (data[25] < 0.0390625037252903 ? 
                     (data[0] < 574 ? 
                         -0.09565284F :
                         -0.09565222F) :
                     -0.09565438F))) :
         0.09414803F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, -56, -114, };
}
