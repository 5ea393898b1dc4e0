/*
 * Evaluates one fixed decision tree over the feature array d and returns the leaf value it
 * reaches; GRPSPLIT0 and GRPSPLIT1 are the category bitsets that the membership tests on d[31] and
 * d[48] consult.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_15 {
  static final double score0(double[] d) {
    // A NaN in d[8] passes the != 7.0 test and enters the left subtree, while a NaN in d[71] fails
    // the < 0.5 test and goes right.
    double pred = (d[8] != 7.0f ?(d[71] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[31]) ?-0.09568012f :(d[10] != 2.0f ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48]) ?-0.09567648f :-0.063331954f) :0.03910441f)) :(d[7] < 1.5655317306518555f ?(d[38] < 2.5f ?-0.09565547f :(d[40] < 3.5f ?-0.09565225f :-0.0956522f)) :0.041440006f)) :-0.00721852f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -1,      -1,      -6,      -4,      -65,      -33,      111,      -38,
      -66,      -5,      7,      
  };
  public static final byte[] GRPSPLIT1 = {
      -1,      -81,      -65,      -1,      1,      
  };
}
