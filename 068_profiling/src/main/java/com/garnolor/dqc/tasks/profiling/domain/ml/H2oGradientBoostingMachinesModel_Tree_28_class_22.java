/*
 * Computes one leaf value of a fixed decision tree from threshold, equality and bit-set tests on
 * the feature row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_22 {
  static final double score0(double[] data) {
    // A data[24] of 0.7441... or more, or NaN, returns 0.09790661. Below that, a data[10] of
    // exactly 2.0 skips the data[6] and bit-set tests and splits only on data[37].
    double pred = ((data[24] < 0.7441407442092896)
        ?((!(data[10] == 2.0))
            ?((!(data[6] == 9.0))
                ?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                    ?((data[27] < 0.0312500037252903)
                        ?-0.09582877f
                        :-0.09576609f)
                    :((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))
                        ?-0.09567636f
                        :-0.09566787f))
                :-0.095879406f)
            :((data[37] < 915.5)
                ?-0.09575641f
                :-0.09585589f))
        :0.09790661f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3,-25,-17,-9,-2,-1,-1,-1,-1,-2,3,};
  public static final byte[] GRPSPLIT1 = new byte[]{53,-4,-75,-46,47,-96,-97,90,-121,31,2,};
}
