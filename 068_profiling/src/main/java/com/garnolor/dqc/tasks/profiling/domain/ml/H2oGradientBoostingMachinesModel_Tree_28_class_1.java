/*
 * Returns the leaf value of one fixed decision tree for the given feature row, using threshold
 * tests and bit-set membership tests on features cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_1 {
  static final double score0(double[] data) {
    // The root is an exact equality test: only data[6] equal to 10.0 returns 0.041870445 at once,
    // and every other value, NaN included, goes down into the larger subtree.
    double pred = ((!(data[6] == 10.0))
        ?((data[3] < 173.5)
            ?((data[42] < 99.49630737304688)
                ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                    ?((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                        ?-0.09581299f
                        :-0.09788912f)
                    :0.094242215f)
                :-0.10670149f)
            :((data[37] < 469.5)
                ?((data[30] < 0.9921876192092896)
                    ?((data[30] < 0.8371583223342896)
                        ?-0.095710285f
                        :-0.09579571f)
                    :-0.096251555f)
                :0.047821376f))
        :0.041870445f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-128,16,-86,-34,};
  public static final byte[] GRPSPLIT1 = new byte[]{95,107,-12,-1,-1,31,};
}
