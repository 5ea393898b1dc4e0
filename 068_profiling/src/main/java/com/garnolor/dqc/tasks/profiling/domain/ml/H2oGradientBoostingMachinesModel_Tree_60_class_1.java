/*
 * Returns a leaf value from a fixed decision tree whose root checks data[8] against exactly 10.0,
 * with most further splits on data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_1 {
  static final double score0(double[] data) {
    // Example: data[8]=10.0 and data[37]=1000 give 0.092958495. Along the other branch, data[37]
    // is compared against 2322.5, then 485.5 and 529.5, so a value such as 500 reaches 0.09255529
    // when data[47]'s code is in GRPSPLIT0.
    double pred = ((double) ((data[(8)] != 10.0 )  ? ((data[(37)] < 2322.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(47)])) ? ((data[(2)] < 558.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? -0.09565699F  : -0.09567568F ) : -0.09578823F ) : ((data[(37)] < 485.5 )  ? ((data[(42)] < 97.8892593383789 )  ? 0.0066834986F  : -0.09600555F ) : ((data[(37)] < 529.5 )  ? 0.09255529F  : -0.0957121F ))) : ((data[(23)] < 0.1406250149011612)  ? -0.095869675F  : -0.09566232F )) : ((data[(37)] < 995.5 )  ? -0.095655784F  : 0.092958495F ) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 63 , (byte) 247 , (byte) 247 , (byte) 254 , (byte) 255 , (byte) 31  };
  public static final byte GRPSPLIT1[] = { (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 127 , (byte) 191 , (byte) 255 , (byte) 254 , (byte) 254  };
}
