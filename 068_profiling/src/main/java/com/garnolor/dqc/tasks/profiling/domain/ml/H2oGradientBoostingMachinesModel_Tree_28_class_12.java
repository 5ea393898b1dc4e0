/*
 * Returns one leaf value of a fixed decision tree, chosen by threshold, equality and bit-set tests
 * on the feature row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_12 {
  static final double score0(double[] data) {
    // data[8] is split twice: below 32.5 goes deeper, 32.5 up to 36.5 gives 0.06609662, and 36.5
    // or more gives -0.107147686.
    double pred = ((data[8] < 32.5)
        ?((data[5] < 33.009727478027344)
            ?((!(data[10] == 2.0))
                ?((!(data[6] == 9.0))
                    ?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                        ?-0.095795766f
                        :-0.09567415f)
                    :-0.09587952f)
                :((data[37] < 915.5)
                    ?-0.09575851f
                    :-0.09585613f))
            :-0.09708764f)
        :((data[8] < 36.5)
            ?0.06609662f
            :-0.107147686f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3,-25,-17,-9,-2,-1,-1,-1,-1,-2,3,};
}
