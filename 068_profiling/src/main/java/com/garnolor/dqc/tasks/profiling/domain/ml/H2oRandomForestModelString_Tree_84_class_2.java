/*
 * Scores one feature row with a single fixed decision tree that returns 0, 1, 0.5 or 0.3888889;
 * score0 only reads data and two GRPSPLIT sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_2 {
  static final double score0(double[] data) {
    // A data[25] of 0.0019531252328306437 or more branches on GRPSPLIT1 membership of data[48].
    // Example: data[25]=0.1, data[48] outside the set and data[22]=0.01 return the 0.3888889F
    // leaf, which widens to a double close to 0.3888889 but not equal to it.
    double pred = (data[25] < 0.0019531252328306437 /* C26 */ ?
      (data[1] < 167.5 /* C2 */ ?
        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) /* C48 */ ?
          1 :
            (data[36] < 131612.5 /* C37 */ ?
              0 :
              0.5F 
          )
        ) :
          0
      ) :
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) /* C49 */ ?
        (data[28] < 0.0429687574505806 /* C29 */ ?
          (data[4] < 4273.5 /* C5 */ ?
            0 :
            1
        ) :
            1
        ) :
        (data[22] < 0.0005562698352150619 /* C23 */ ?
          (data[11] < 9.5 /* C12 */ ?
            (data[41] < 92.0 /* C42 */ ?
              (data[12] < 4.0 /* C13 */ ?
                0 :
                1
            ) :
                1
            ) :
                0
            ) :
          0.3888889F  
        )
      )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,64,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,64,4,0};
}
