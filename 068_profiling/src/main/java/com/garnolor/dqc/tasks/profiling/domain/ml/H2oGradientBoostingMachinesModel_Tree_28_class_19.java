/*
 * Scores a feature row with one fixed decision tree whose inner nodes test thresholds, exact
 * equality, and membership of features cast to int in seven GRPSPLIT bit sets through
 * GenModel.bitSetContains. Membership of data[49] in GRPSPLIT0 alone gives 0.09637531. Every leaf
 * under the other branch lies between -0.09592 and -0.09566.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_19 {
  static final double score0(double[] data) {
    // Offsets differ from set to set: 33 for GRPSPLIT0 on data[49], 1 for GRPSPLIT1 and GRPSPLIT3,
    // 2 for GRPSPLIT5, and 0 for the rest.
    double pred = ((!(GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])))
        ?((data[5] < 15.226545333862305)
            ?((data[37] < 79.5)
                ?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                    ?((data[75] < 0.5)
                        ?-0.09575235f
                        :-0.09567684f)
                    :((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))
                        ?-0.09567634f
                        :-0.09566763f))
                :((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]))
                    ?((data[9] < 6.5)
                        ?-0.09569418f
                        :-0.09591117f)
                    :((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]))
                        ?-0.095903546f
                        :-0.095734596f)))
            :((data[1] < 4983.5)
                ?((!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]))
                    ?((data[10] == 1.0)
                        ?-0.09570498f
                        :-0.095747404f)
                    :((!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]))
                        ?-0.09574522f
                        :-0.0956731f))
                :-0.09585838f))
        :0.09637531f);
    return pred;
  }
  /**
   * score0 reads all seven arrays on every call, so a write to any element changes every later
   * result.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1,};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-1,-9,-2,-1,-1,-2,-1,-1,-4,3,};
  public static final byte[] GRPSPLIT2 = new byte[]{53,-4,-75,-46,15,-96,-97,90,-121,31,2,};
  public static final byte[] GRPSPLIT3 = new byte[]{-65,-5,107,127,-1,15,};
  public static final byte[] GRPSPLIT4 = new byte[]{-1,-21,126,0,};
  public static final byte[] GRPSPLIT5 = new byte[]{127,-49,-33,-33,-17,};
  public static final byte[] GRPSPLIT6 = new byte[]{-17,-34,-65,-33,1,};
}
