/*
 * Maps a feature row to one leaf value of a fixed decision tree whose nodes compare features with
 * thresholds or test whether data[47], cast to int, is in one of three bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_10 {
  static final double score0(double[] data) {
    // When data[0] is 601.5 or more and data[20] is below 0.1523..., the result comes from three
    // bit-set tests in a row on the same data[47] value. A value in GRPSPLIT0 but not in GRPSPLIT1
    // yields 0.0.
    double pred = ((data[0] < 601.5)
        ?((data[30] < 0.5214844346046448)
            ?((data[27] < 0.9960938692092896)
                ?((data[2] < 309.5)
                    ?((data[2] < 111.5)
                        ?-0.09577216f
                        :-0.0958854f)
                    :-0.09568345f)
                :-0.09818457f)
            :((data[3] < 90.0)
                ?-0.042870104f
                :0.10333328f))
        :((data[20] < 0.1523437649011612)
            ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                ?-0.09575196f
                :((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                    ?0.0f
                    :((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))
                        ?-0.09567111f
                        :-0.095839515f)))
            :-0.09841722f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-1,-13,-1,-1,15,};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-1,-9,-1,-1,15,};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-1,-9,-1,3,};
}
