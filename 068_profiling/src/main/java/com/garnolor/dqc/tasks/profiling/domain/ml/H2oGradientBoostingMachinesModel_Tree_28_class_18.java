/*
 * Returns the leaf value of a fixed decision tree for a feature row, reading indices up to 82.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_18 {
  static final double score0(double[] data) {
    // Example: data[82]=1.0 with data[29]=0.0 gives 0.09739915, while a data[29] of 0.0585... or
    // more, or NaN, gives 0.022338223.
    double pred = ((data[82] < 0.5)
        ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
            ?((data[55] < 0.5)
                ?((data[16] < 0.0937500149011612)
                    ?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                        ?-0.09588246f
                        :0.078788616f)
                    :0.05128642f)
                :-0.09798833f)
            :0.0399696f)
        :((data[29] < 0.0585937574505806)
            ?0.09739915f
            :0.022338223f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,22,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[]{94,24,-24,102,};
}
