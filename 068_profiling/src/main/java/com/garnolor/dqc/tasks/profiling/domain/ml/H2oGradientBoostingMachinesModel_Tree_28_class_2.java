/*
 * Returns the value of the leaf a feature row reaches in one fixed decision tree built from
 * threshold, equality and bit-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_2 {
  static final double score0(double[] data) {
    // Only a data[6] of exactly 8.0 takes the short right branch, where a data[2] below 83.5 gives
    // -0.09607134. GRPSPLIT2 tests data[49] with offset 1.
    double pred = ((!(data[6] == 8.0))
        ?((data[56] < 0.5)
            ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                ?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                    ?((data[39] < 12.5)
                        ?-0.09581437f
                        :-0.09760494f)
                    :((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]))
                        ?-0.096149385f
                        :0.07319081f))
                :0.08860192f)
            :0.097123444f)
        :((data[2] < 83.5)
            ?-0.09607134f
            :0.07627464f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16,67,-104,6,};
  public static final byte[] GRPSPLIT1 = new byte[]{127,-1,-33,-30,-1,31,};
  public static final byte[] GRPSPLIT2 = new byte[]{29,-6,-19,71,2,};
}
