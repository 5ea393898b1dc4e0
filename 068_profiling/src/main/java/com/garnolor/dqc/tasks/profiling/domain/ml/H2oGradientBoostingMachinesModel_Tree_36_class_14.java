/*
 * Walks a fixed decision tree that first cascades on data[39] and then splits on features 1, 2,
 * 10, 40 and 71, returning the leaf constant. One bitset, GRPSPLIT0, tests data[49] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_14 {
  static final double score0(double[] data) {
    // The data[39] cascade alternates sign: 7 gives 0.11746037 and 9 gives -0.11803331. A data[39]
    // of 12 with data[2]=1000 gives 0.10184057, and a data[40] exactly equal to 4 with data[2]
    // below 948.5 gives 0.053159945.
    double pred = (data[39] < 11.5f ?
        (data[39] < 8.5f ?
            (data[39] < 6.5f ?
                (data[10] != 2.0f ?
                    ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
                        -0.10063522f
                         : -0.07521722f )
                     : -0.106045075f )
                 : 0.11746037f )
             : -0.11803331f )
         : (data[2] < 948.5f ?
            (data[40] != 4.0f ?
                (data[2] < 21.5f ?
                    (data[1] < 222.5f ?
                        0.094156384f
                         : -0.037538044f )
                     : (data[71] < 0.5f ?
                        -0.09636721f
                         : -0.03589927f ))
                 : 0.053159945f )
             : 0.10184057f )
         );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -1,-1,-17,-1,15, };
}
