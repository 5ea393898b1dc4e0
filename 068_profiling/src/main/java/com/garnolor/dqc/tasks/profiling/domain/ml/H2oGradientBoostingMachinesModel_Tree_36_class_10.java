/*
 * Scores a feature row with one fixed decision tree and returns the leaf constant. Only data[47]
 * goes through a bitset (GRPSPLIT0, offset 0). The other splits read features 2, 6, 10, 26, 30, 50
 * and 89.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_10 {
  static final double score0(double[] data) {
    // A data[6] exactly equal to 39 goes right, and there data[2]=900 gives 0.08661671. On the
    // left, a non-member with data[89]=0, data[26]=0.5 and data[30]=0.8 gives 0.096121795, while
    // any data[89] of 0.5 or more gives -0.09672007.
    double pred = (data[6] != 39.0f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
            (data[89] < 0.5f ?
                (data[26] < 0.1875000298023224f ?
                    (data[10] < 1.5f ?
                        -0.09571602f
                         : -0.09580814f )
                     : (data[30] < 0.6875000596046448f ?
                        -0.047035705f
                         : 0.096121795f ))
                 : -0.09672007f )
             : (data[50] < 0.5f ?
                0.06602278f
                 : -0.0956598f ))
         : (data[2] < 920.5f ?
            0.08661671f
             : -0.09566187f ))
         ;
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { 0,0,16,0, };
}
