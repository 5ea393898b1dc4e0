/*
 * Evaluates one decision tree over d and returns the leaf value reached; four bitsets hold
 * category sets, with GRPSPLIT0 tested on d[48], GRPSPLIT1 and GRPSPLIT3 on d[31], and GRPSPLIT2
 * on d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_0 {
  static final double score0(double[] d) {
    // With d[48] outside GRPSPLIT0, d[7] picks the branch: below 2.0426 the bitset tests run, from
    // there to 3.1885 scores -0.10233329, and above that d[37] chooses between 0.11424086 and
    // -0.09700155.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48]) ?(d[7] < 3.1884660720825195f ?(d[7] < 2.0426111221313477f ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[31]) ?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47]) ?-0.09743774f :-0.09693367f) :(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[31]) ?-0.09648723f :-0.096363544f)) :-0.10233329f) :(d[37] < 820.5f ?0.11424086f :-0.09700155f)) :0.12541446f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -32,      0,      35,      0,      
  };
  public static final byte[] GRPSPLIT1 = {
      -3,      -17,      -1,      -2,      -2,      -1,      -2,      -1,      
      -1,      -2,      3,      
  };
  public static final byte[] GRPSPLIT2 = {
      63,      -1,      -73,      126,      -2,      31,      
  };
  public static final byte[] GRPSPLIT3 = {
      53,      -19,      -96,      -110,      31,      -60,      15,      74,      
      -114,      27,      
  };
}
