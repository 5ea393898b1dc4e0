/*
 * Scores a row with a fixed tree of threshold tests and one membership check of the truncated
 * data[49] against GRPSPLIT0, and returns the leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_4 {
  static final double score0(double[] data) {
    // Example: data[36]=100, data[9]=2 and data[27]=0 pass all three first comparisons and give
    // 0.07228741.
    double pred =      (data[36] < 968.5 ? 
         (data[9] < 3.5 ? 
             (data[27] < 0.003906250465661287 ? 
                 0.07228741F :
                 -0.03443263F) :
             (data[22] < 0.002843156922608614 ? 
                 (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
                     (data[71] < 0.5 ? 
                         -0.04943671F :
                         -0.0956559F) :
                     0.08093269F) :
                 0.06046835F)) :
         0.07090717F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 16, -128, 0, };
}
