/*
 * Runs one row through a fixed tree with bit-set tests on data[47] and data[31] and returns the
 * leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_11 {
  static final double score0(double[] data) {
    // Only a data[47] code in GRPSPLIT0 with data[3] below 173.5 yields the positive leaf
    // 0.09566624. A NaN in data[3] goes right, where data[30] at 0.998 or more gives -0.09571739.
    double pred = (data[3]<173.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[10]!=2.0) ? ((data[5]<15.226545333862305) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.095655486F : -0.09565321F) : ((data[1]<1329.5) ? -0.09565245F : -0.095654F)) : ((data[37]<937.5) ? -0.09565447F : -0.09566235F)) : 0.09566624F) : ((data[30]<0.9980469942092896) ? ((data[29]<0.0859375149011612) ? ((data[23]<0.01562500186264515) ? -0.09565227F : -0.09565223F) : -0.095652886F) : -0.09571739F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-9,-9,127,-1,-1,-1,-1,-1,-1,1};
}
