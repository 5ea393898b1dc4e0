/*
 * Walks a fixed decision tree over features 37, 47 and 55 and returns the leaf constant. data[47]
 * is tested against GRPSPLIT0 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_1 {
  static final double score0(double[] data) {
    // data[37] is split at 4995, 2322.5 and 470.5. For example, data[37]=5000 gives 0.06995609 and
    // 3000 gives -0.09973248. A non-member with data[55]=0 and data[37]=500 gives 0.038975462.
    double pred = (data[37] < 4995.0f ?
        (data[37] < 2322.5f ?
            ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                (data[55] < 0.5f ?
                    (data[37] < 470.5f ?
                        -0.09864326f
                         : 0.038975462f )
                     : -0.09763533f )
                 : 0.07386367f )
             : -0.09973248f )
         : 0.06995609f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { 0,0,2,0, };
}
