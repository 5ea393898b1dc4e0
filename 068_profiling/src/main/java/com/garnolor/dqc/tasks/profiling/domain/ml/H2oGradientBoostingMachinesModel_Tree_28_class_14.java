/*
 * Selects one leaf of a fixed decision tree from a feature row. The array must reach index 76 for
 * any row whose data[10] is not exactly 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_14 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is tested against data[48] with a bit offset of 5.
    double pred = ((!(data[10] == 2.0))
        ?((data[76] < 0.5)
            ?((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]))
                ?((GenModel.bitSetContains(GRPSPLIT1, 5, (int) data[48]))
                    ?0.09989294f
                    :((data[41] < 50.5)
                        ?-0.03395166f
                        :0.048929956f))
                :-0.10631989f)
            :0.09722516f)
        :((data[1] < 942.5)
            ?-0.10007897f
            :0.06659136f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{23,-100,-12,125,95,-17,-2,-1,-33,-18,1,};
  public static final byte[] GRPSPLIT1 = new byte[]{51,68,-68,10,};
}
