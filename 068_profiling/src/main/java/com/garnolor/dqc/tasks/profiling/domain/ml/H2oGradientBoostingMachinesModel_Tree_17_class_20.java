/*
 * Walks a fixed decision tree over one feature row and returns its leaf value. It mixes thresholds
 * on columns 1, 22 and 59 with bitset checks on categorical columns 32, 33 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_20 {
	
  static final double score0(double[] data) {
    // When data[59] is 0.5 or more, or NaN, only column 32 matters: a code in GRPSPLIT3 gives
    // 0.13924633, otherwise 0.10032622. On the left side, column 22 at or above
    // 0.0011458334047347307 ends at -0.09816899 before any column 47 test.
    double pred = (   (data[59] < 0.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33])
         ? ( (data[22] < 0.0011458334047347307)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
         ? ( (data[1] < 937.5)
         ? -0.09632713F
         : -0.097005196F )
         : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
         ? -0.09619285F
         : -0.0958247F ) )
         : -0.09816899F )
         : 0.096594F )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[32])
         ? 0.10032622F
         : 0.13924633F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-103,-30,127,-21,-9,-1,-1,-1,-1,6};
  public static final byte[] GRPSPLIT1 = new byte[] {63,111,-73,-2,-1,7};
  public static final byte[] GRPSPLIT2 = new byte[] {127,-8,-26,55,-1,3};
  public static final byte[] GRPSPLIT3 = new byte[] {1,0,0,-88,48,32,14,-96,4,42};
}
