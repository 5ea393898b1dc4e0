/*
 * Returns one tree's leaf value for a row, choosing the path with category-set tests on data[35]
 * and data[34] (offsets 12 and 16) and thresholds on data[22], data[4], data[10] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_20 {
  static final double score0(double[] data) {
    // A data[35] code in GRPSPLIT0 alone is enough to return 0.095656306.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35])
       ?  (   data[22] < 0.001205251319333911
          ?  (   !GenModel.bitSetContains(GRPSPLIT1, 16, (int)data[34])
             ?  (   data[4] < 4273.5
                ?  (   data[10] != 2.0
                   ? (double)-0.09565244f
                   : (double)-0.0956529f )
                :  (   data[1] < 781.5
                   ? (double)-0.09565892f
                   : (double)-0.0956524f ))
             : (double)0.09565283f )
          : (double)0.06373386f )
       : (double)0.095656306f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {43, -112, 52, 8, 72, 112, -122};
  public static final byte GRPSPLIT1[] = {21, -39, -94, 80, 124, 33, 82, -87};
}
