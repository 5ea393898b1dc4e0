/*
 * Computes a leaf constant for a feature row through a fixed decision tree rooted on a category
 * test of data[48]; four byte tables back the set tests, and codes in the root set return
 * 0.09486519 without further checks.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_5 {
  static final double score0(double[] data) {
    // Otherwise data[16] picks the branch; data[16] = 0.5 with data[9] = 20 and data[5] = 10
    // returns 0.09669801, while data[5] = 20 returns -0.0957313. data[10] != 1.0 holds for NaN, so
    // a missing value follows the first branch.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
        (data[16] < 0.0019531252328306437 ? 
            (data[10] != 1.0 ? 
                (data[30] < 0.7968751192092896 ? 
                    (data[23] < 0.01562500186264515 ? 
                        -0.09575861f : 
                        -0.09567943f) : 
                    -0.09611925f) : 
                (data[37] < 4995.0 ? 
                    (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
                        -0.0961068f : 
                        -0.095663875f) : 
                    -0.09624916f)) : 
            (data[9] < 17.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
                    -0.095758475f : 
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
                        -0.09573629f : 
                        -0.09569722f)) : 
                (data[5] < 16.832387924194336 ? 
                    0.09669801f : 
                    -0.0957313f))) : 
        0.09486519f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {18,2,-22,6,}; 
  public static final byte[] GRPSPLIT1 = {-1,-17,-17,-9,-2,-1,-1,-1,-1,-1,3,}; 
  public static final byte[] GRPSPLIT2 = {-3,-105,15,0,}; 
  public static final byte[] GRPSPLIT3 = {-3,87,0,0,}; 
}
