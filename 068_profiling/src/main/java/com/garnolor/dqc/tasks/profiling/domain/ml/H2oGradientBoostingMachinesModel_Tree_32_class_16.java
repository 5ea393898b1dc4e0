/*
 * Walks one fixed decision tree over a feature row and returns its leaf constant; three byte
 * tables back the category-set tests on data[31], data[32] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_16 {
  static final double score0(double[] data) {
    // Any data[55] of 0.5 or more, or NaN, returns 0.045367546 at once; in the set tests the cast
    // truncates toward zero and turns NaN into 0 before the lookup.
    double pred = (data[55] < 0.5 ?
        (data[5] < 4.556636333465576 ? 
            (data[27] < 0.003906250465661287 ? 
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                    -0.0957035f : 
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? 
                        -0.09566522f : 
                        -0.09566161f)) : 
                0.09590801f) : 
            (data[16] < 0.0976562649011612 ? 
                (data[30] < 0.9921876192092896 ? 
                    (data[10] != 2.0 ? 
                        -0.09573286f : 
                        -0.09575107f) : 
                    (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? 
                        -0.096258685f : 
                        -0.09570495f)) : 
                0.043053027f)) : 
        0.045367546f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1,-17,-1,-1,-9,-1,-1,-65,-9,-33,3,}; 
  public static final byte[] GRPSPLIT1 = {-3,-4,-1,-2,-1,-1,-1,-18,45,}; 
  public static final byte[] GRPSPLIT2 = {-1,-5,-1,-1,-1,3,}; 
}
