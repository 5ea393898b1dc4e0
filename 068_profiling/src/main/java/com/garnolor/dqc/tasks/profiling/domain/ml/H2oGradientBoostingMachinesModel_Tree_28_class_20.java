/*
 * Picks one leaf of a fixed decision tree for a feature row, combining threshold tests with
 * bit-set membership tests on features cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_20 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested on data[31] with offset 4. A row outside that set whose data[22] is
    // below 0.0011458... is split further by GRPSPLIT1 on data[47].
    double pred = ((data[59] < 0.5)
        ?((!(GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])))
            ?((data[22] < 0.0011458334047347307)
                ?((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                    ?((data[37] < 4995.0)
                        ?-0.095778614f
                        :-0.09594264f)
                    :((data[1] < 937.5)
                        ?-0.095776804f
                        :-0.09603276f))
                :-0.096146435f)
            :0.09467413f)
        :((data[7] < 1.2211147546768188)
            ?0.069039546f
            :0.11650763f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-125,-4,20,-34,95,-34,-1,-1,-105,33,};
  public static final byte[] GRPSPLIT1 = new byte[]{63,111,-9,-2,-1,7,};
}
