/*
 * Runs one row through a fixed tree of thresholds and two bit-set lookups, on data[31] and
 * data[49], and returns the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_4 {
  static final double score0(double[] data) {
    // If data[58] is 0.5 or more, the result is 0.09573706. With data[58]=0, a data[31] code in
    // GRPSPLIT0 gives 0.09578833; otherwise data[4]=5000 with data[2]=50 gives 0.086762995.
    double pred = (data[58]<0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) ? ((data[4]<4273.5) ? ((data[43]<98.66072082519531) ? ((!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49])) ? -0.07823806F : 0.08869057F) : -0.09569571F) : ((data[2]<111.5) ? 0.086762995F : ((data[29]<0.5312500596046448) ? -0.09565398F : -0.09566731F))) : 0.09578833F) : 0.09573706F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-125,12,40,4,0,-56,0,68,-8,68};
  public static final byte[] GRPSPLIT1 = new byte[] {41,-122,-20,72};
}
