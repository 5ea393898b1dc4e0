/*
 * Returns the leaf value of one fixed decision tree over a feature row, using a single bit-set
 * test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_3 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested on data[47] with offset 3. When data[9] is 47.5 or more, the result
    // depends on data[2] alone.
    double pred = ((data[9] < 47.5)
        ?((data[24] < 0.0712890699505806)
            ?((GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
                ?0.08711774f
                :((data[21] < 0.5000000596046448)
                    ?((data[10] < 1.5)
                        ?-0.095801234f
                        :-0.09621561f)
                    :-0.098963216f))
            :0.07630074f)
        :((data[2] < 418.5)
            ?0.08852862f
            :-0.09691331f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3,-80,-48,-63,127,1,};
}
