/*
 * Scores a feature row with one fixed decision tree, reading indices up to 47. It returns the leaf
 * it reaches, a float literal widened to double, and its bit-set nodes apply H2O's
 * GenModel.bitSetContains to the feature cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_13 {
  static final double score0(double[] data) {
    // A NaN in data[16] fails the root test and is sent to the data[30] subtree. The left branch
    // consults five bit sets: GRPSPLIT0 on data[47], three sets on data[31], and GRPSPLIT3 with
    // offset 1 on data[32].
    double pred = ((data[16] < 0.0493164137005806)
        ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
            ?-0.09618541f
            :((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                ?((data[5] < 15.226545333862305)
                    ?((data[7] < 1.920385479927063)
                        ?-0.095833875f
                        :-0.09584359f)
                    :((data[2] < 4911.5)
                        ?-0.09571056f
                        :-0.0958559f))
                :((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))
                    ?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32]))
                        ?-0.09567581f
                        :-0.09567639f)
                    :((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]))
                        ?-0.09566372f
                        :-0.095667966f))))
        :((data[30] < 0.7724610567092896)
            ?0.096548356f
            :((data[12] < 4.5)
                ?-0.09577671f
                :-0.09567337f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,63,-9,-1,-1,27,};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-25,-25,-10,-2,-1,-2,-1,-1,-4,3,};
  public static final byte[] GRPSPLIT2 = new byte[]{63,-4,-75,-46,15,-96,-97,90,-121,31,2,};
  public static final byte[] GRPSPLIT3 = new byte[]{-113,108,-98,-9,-65,-19,63,-1,99,-1,3,};
  public static final byte[] GRPSPLIT4 = new byte[]{-1,-21,-1,-52,127,-65,-107,-5,-1,31,};
}
