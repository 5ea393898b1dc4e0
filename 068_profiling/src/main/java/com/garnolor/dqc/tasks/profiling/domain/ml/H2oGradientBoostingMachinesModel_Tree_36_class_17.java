/*
 * Walks one fixed decision tree over features 5, 6, 8, 22, 43 and 47 and returns the leaf
 * constant. GRPSPLIT0 and GRPSPLIT1 both test the truncated data[47] with offset 0, the second
 * only for non-members of the first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_17 {
  static final double score0(double[] data) {
    // A data[6] exactly equal to 9 gives 0.050441213. For a GRPSPLIT0 member, data[8]=5 gives
    // -0.05611036, and data[8]=20 gives 0.099483706 with data[5]=10 or 0.09594357 with data[5]=20.
    double pred = (data[6] != 9.0f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
            (data[22] < 0.0032942709513008595f ?
                (data[43] < 99.88839721679688f ?
                    ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                        -0.09588697f
                         : -0.026396353f )
                     : -0.09610769f )
                 : -0.098392956f )
             : (data[8] < 9.5f ?
                -0.05611036f
                 : (data[5] < 16.064727783203125f ?
                    0.099483706f
                     : 0.09594357f ))
         )
         : 0.050441213f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { 54,72,6,0, };
public static final byte[] GRPSPLIT1 = new byte[] { 63,111,-9,-2,-1,27, };
}
