/*
 * Walks one fixed decision tree over a feature row and returns the value of the leaf it reaches.
 * Inner nodes either compare a feature with a threshold or use H2O's GenModel.bitSetContains to
 * test whether the feature, cast to int, falls in a GRPSPLIT bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=5.0 fails the root test, and data[30]=0.5 is not below 0.4189..., so the
    // result is 0.09326504.
    double pred = ((data[7] < 3.0006024837493896)
        ?((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
            ?0.08162301f
            :((data[10] < 1.5)
                ?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                    ?((data[5] < 15.226545333862305)
                        ?-0.09584068f
                        :-0.09574661f)
                    :((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))
                        ?-0.09567749f
                        :-0.095668264f))
                :((data[2] < 858.5)
                    ?-0.09660424f
                    :-0.09584621f)))
        :((data[30] < 0.4189453721046448)
            ?-0.09770476f
            :0.09326504f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-24,0,-85,6,};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3,};
  public static final byte[] GRPSPLIT2 = new byte[]{53,-4,-75,82,3,-92,-97,88,-113,31,2,};
}
