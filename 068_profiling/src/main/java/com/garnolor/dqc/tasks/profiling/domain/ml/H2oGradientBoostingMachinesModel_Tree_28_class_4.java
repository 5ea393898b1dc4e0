/*
 * Evaluates one fixed decision tree on a feature row and returns the leaf value as a double,
 * keeping no state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_4 {
  static final double score0(double[] data) {
    // data[36] is split twice. The data[49] bit-set test with offset 14 runs only when data[36] is
    // below 16.5, and the GRPSPLIT1 and GRPSPLIT2 tests run only from 16.5 up to 968.5.
    double pred = ((data[58] < 0.5)
        ?((data[36] < 968.5)
            ?((data[36] < 16.5)
                ?((GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[49]))
                    ?0.08164726f
                    :((data[22] < 0.0007416931330226362)
                        ?-0.081483744f
                        :-0.09615505f))
                :((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))
                    ?((GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[32]))
                        ?-0.0956951f
                        :-0.09581234f)
                    :0.09272675f))
            :0.073354684f)
        :0.09852145f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{33,19,26,};
  public static final byte[] GRPSPLIT1 = new byte[]{113,-3,-15,-26,127,-110,15,-61,-122,63,3,};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-7,60,-25,-2,-5,-1,110,-33,-37,7,};
}
