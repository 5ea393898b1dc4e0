/*
 * Evaluates one decision tree over d and returns the leaf value; eight bitsets hold category sets,
 * most tested on d[47], GRPSPLIT2 and GRPSPLIT4 on d[31], and GRPSPLIT5 on d[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_11 {
  static final double score0(double[] d) {
    // A d[47] code in GRPSPLIT0 bypasses the tree, leaving d[50] to pick 0.08334773 or, at 0.5 and
    // up or NaN, 0.11843071.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[47]) ?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) d[31]) ?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[47]) ?(d[39] < 14.5f ?-0.09750933f :-0.09735244f) :(d[5] < 16.102832794189453f ?-0.09714544f :-0.0967945f)) :(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) d[31]) ?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int) d[32]) ?-0.09654938f :-0.09647479f) :-0.09639062f)) :(!GenModel.bitSetContains(GRPSPLIT6, 0, (int) d[47]) ?(d[6] < 16.5f ?(d[37] < 943.5f ?-0.096482225f :-0.09646065f) :-0.09643963f) :(!GenModel.bitSetContains(GRPSPLIT7, 0, (int) d[47]) ?-0.09638593f :(d[12] < 4.5f ?-0.096316695f :-0.096410714f)))) :(d[50] < 0.5f ?0.08334773f :0.11843071f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      0,      0,      16,      0,      
  };
  /**
   * GRPSPLIT1 is read with offset 1 and decides which of the two large subtrees a d[47] code
   * enters.
   */
  public static final byte[] GRPSPLIT1 = {
      -97,      -75,      74,      63,      -1,      15,      
  };
  public static final byte[] GRPSPLIT2 = {
      -3,      -17,      -1,      -10,      -2,      -1,      -2,      -1,      
      -1,      -2,      3,      
  };
  public static final byte[] GRPSPLIT3 = {
      63,      127,      -73,      126,      
  };
  public static final byte[] GRPSPLIT4 = {
      -11,      -17,      -96,      -110,      31,      -124,      15,      74,      
      -114,      27,      2,      
  };
  /**
   * GRPSPLIT5, offset 1, splits on d[32] only after d[31] has matched GRPSPLIT2 and missed
   * GRPSPLIT4.
   */
  public static final byte[] GRPSPLIT5 = {
      -3,      -1,      -33,      -1,      -1,      -1,      -1,      -1,      
      -1,      -65,      13,      
  };
  public static final byte[] GRPSPLIT6 = {
      -55,      -75,      -5,      -59,      95,      29,      
  };
  public static final byte[] GRPSPLIT7 = {
      -5,      -17,      -1,      -3,      113,      7,      
  };
}
