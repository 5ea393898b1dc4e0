/*
 * Evaluates one tree on a row. It checks data[48] and then data[47] against bit sets before using
 * numeric thresholds, and it returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_5 {
  static final double score0(double[] data) {
    // Example: data[48] not in GRPSPLIT0, data[47] in GRPSPLIT1, data[30]=1.0, data[5]=20 and
    // data[28]=0 reach 0.09608417. Setting data[28]=1 instead gives -0.09575026.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? -0.09586824f : (data[30] <0.9960938692092896? (data[37] <2810.5? (data[10] !=2.0? -0.09593453f : -0.09571002f) : -0.09598651f) : (data[5] <15.226545333862305? (data[8] <5.5? -0.09566655f : -0.09570835f) : (data[28] <0.5000000596046448? 0.09608417f : -0.09575026f)))) : 0.09471956f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-80,2,-120,14};
  public static final byte[] GRPSPLIT1 = {127,83,-2,-1,-1,31};
}
