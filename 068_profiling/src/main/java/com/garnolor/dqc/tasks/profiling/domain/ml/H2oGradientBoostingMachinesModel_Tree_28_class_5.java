/*
 * Returns the leaf a feature row reaches in one fixed decision tree, with threshold, equality and
 * bit-set nodes deciding the path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_5 {
  static final double score0(double[] data) {
    // Membership of data[49] in GRPSPLIT0, with offset 3, returns 0.09850665 at once. Otherwise,
    // for example, data[16]=0.5, data[9]=20 and data[5]=10 reach 0.09781428.
    double pred = ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])))
        ?((data[16] < 0.0019531252328306437)
            ?((!(data[10] == 1.0))
                ?((data[30] < 0.7968751192092896)
                    ?((data[23] < 0.01562500186264515)
                        ?-0.09583842f
                        :-0.0957074f)
                    :-0.096545376f)
                :((data[37] < 4995.0)
                    ?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                        ?-0.09639777f
                        :-0.09567553f)
                    :-0.09686077f))
            :((data[9] < 17.5)
                ?((data[16] < 0.03318750113248825)
                    ?-0.09583037f
                    :((data[3] < 68.5)
                        ?-0.09577383f
                        :-0.09571006f))
                :((data[5] < 16.832387924194336)
                    ?0.09781428f
                    :-0.09581258f)))
        :0.09850665f);
    return pred;
  }
  /**
   * score0 reads both tables on every call, so a write to any element changes every later result.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{69,12,-119,-112,};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-17,-25,-9,-2,-1,-1,-1,-1,-1,3,};
}
