/*
 * Gives a feature row the value of the leaf it reaches in one fixed decision tree, using
 * thresholds and five bit-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_17 {
  static final double score0(double[] data) {
    // The root test is negated, so a NaN in data[77] makes data[77] < 0.5 false and returns
    // 0.10575822. When data[77] is below 0.5, data[1] in [99.5, 111.5) gives 0.07398703.
    // GRPSPLIT2, GRPSPLIT3 and GRPSPLIT4 all test data[47], the first two with offset 1.
    double pred = ((!(data[77] < 0.5))
        ?0.10575822f
        :((data[1] < 111.5)
            ?((data[1] < 99.5)
                ?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                    ?-0.09607441f
                    :((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]))
                        ?-0.095696904f
                        :-0.09567803f))
                :0.07398703f)
            :((data[42] < 99.90406799316406)
                ?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]))
                    ?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]))
                        ?-0.07603954f
                        :-0.041682314f)
                    :((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]))
                        ?0.0f
                        :-0.060514364f))
                :-0.07227564f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-103,-26,-25,-10,-2,-1,-2,-1,-1,-3,3,};
  public static final byte[] GRPSPLIT1 = new byte[]{-25,118,-1,-19,-18,31,-9,-5,-67,-1,1,};
  public static final byte[] GRPSPLIT2 = new byte[]{93,18,-95,-112,-110,};
  public static final byte[] GRPSPLIT3 = new byte[]{127,-101,-15,-40,-37,};
  public static final byte[] GRPSPLIT4 = new byte[]{-65,-3,94,111,125,1,};
}
