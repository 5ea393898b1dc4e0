/*
 * Walks a fixed decision tree over the feature row and returns the leaf value, mixing threshold,
 * equality and bit-set nodes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_16 {
  static final double score0(double[] data) {
    // Example: data[9]=3, data[55]=0 and data[0]=500 reach 0.09614403. GRPSPLIT0 is tested on
    // data[31] with offset 1, and GRPSPLIT1 on data[47] with offset 6. Only an exact 2.0 in
    // data[10] selects -0.09582683.
    double pred = ((data[9] < 7.5)
        ?((data[55] < 0.5)
            ?((data[0] < 696.5)
                ?0.09614403f
                :((data[39] < 22.5)
                    ?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                        ?-0.095726706f
                        :-0.09567429f)
                    :-0.09588292f))
            :0.10082672f)
        :((data[37] < 4995.0)
            ?((!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]))
                ?((data[30] < 0.9921876192092896)
                    ?((data[10] == 2.0)
                        ?-0.09582683f
                        :-0.09579039f)
                    :((data[2] < 669.5)
                        ?-0.09723576f
                        :-0.09576075f))
                :0.075984694f)
            :-0.09950912f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,95,-1,-1,-3,-34,-65,15,};
  public static final byte[] GRPSPLIT1 = new byte[]{87,48,2,8,};
}
