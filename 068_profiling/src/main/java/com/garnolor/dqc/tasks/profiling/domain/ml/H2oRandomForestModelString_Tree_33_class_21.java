/*
 * Decision tree rooted at data[39] < 40.5. Below it, rows with data[6] >= 7 score 0.0, and the
 * rest pass set tests on data[35], data[33] and data[45]. Above it, data[37] < 59.5 leads to a
 * short chain ending in 0.85714287, 1.0 or 0.0; otherwise data[14], data[28], data[9] and a
 * data[49] set test decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_21 {
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {0,64,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
  public static final byte[] GRPSPLIT3 = {0,0,16,0};
  static final double score0(double[] data) {
    // Example: data[39]=50, data[37]=30, data[75]=0, data[9]=5, data[73]=0 takes the right side
    // and ends at 0.85714287.
    double pred =      (data[39] < 40.5F ?
                (data[6] < 7.0F ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])? (data[27] < 0.4609375596046448 ?
                    (data[6] < 5.0F ? 0.0F :
                      (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45])? 0.0F :
                        (data[76] < 0.5F ?
                          (data[2] < 231.5F ? 0.0F : 1.0F) : 0.0F))) : 0.0F) : 1.0F) : 1.0F) : 0.0F) : (data[37] < 59.5F ? (data[75] < 0.5F ?
                  (data[9] < 11.5F ?
                    (data[73] < 0.5F ? 0.85714287F : 1.0F) : 0.0F) : 1.0F) :
                  (data[14] < 0.4960938096046448 ?
                    (data[28] < 0.007812500931322575 ?
                      (data[9] != 18.0F ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])? (data[9] < 8.0F ? 0.0F :
                        (data[37] < 531.5F ?
                          (data[73] < 0.5F ? (data[37] < 84.5F ? 1.0F : 0.0F) : (data[5] < 9.5320405960083 ? 1.0F :
                          0.0F)) : 0.0F)) : 1.0F) : 1.0F) : 0.0F) : 0.0F)));
    return pred;
  }
}
