/*
 * Walks a fixed decision tree over a feature row and returns its leaf constant; three byte tables
 * back category tests on data[49], data[31] and data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_0 {
  static final double score0(double[] data) {
    // Example: data[7] = 4 skips the left subtree, and data[30] = 0.5 then returns 0.087375276
    // while 0.2 returns -0.0965356; a NaN in data[7] fails '<' and takes this same path.
    double pred = (data[7] < 3.0006024837493896 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[49]) ? 
            (data[10] < 1.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
                    (data[5] < 15.226545333862305 ? 
                        -0.09574602f : 
                        -0.095696546f) : 
                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? 
                        -0.09566146f : 
                        -0.09566207f)) : 
                (data[2] < 858.5 ? 
                    -0.09604758f : 
                    -0.09575608f)) : 
            0.08434298f) : 
        (data[30] < 0.4189453721046448 ? 
            -0.0965356f : 
            0.087375276f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {13,-38,68,76,}; 
  public static final byte[] GRPSPLIT1 = {-3,-25,-25,-9,-2,-1,-1,-1,-1,-1,3,}; 
  public static final byte[] GRPSPLIT2 = {111,-73,127,91,46,-67,-5,-120,-5,1,}; 
}
