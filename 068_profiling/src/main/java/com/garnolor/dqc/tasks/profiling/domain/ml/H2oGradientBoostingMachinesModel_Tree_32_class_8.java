/*
 * Computes one leaf constant for a feature row through a fixed decision tree whose root tests the
 * category code in data[45]; eight byte tables back category tests on data[31], data[35],
 * data[45], data[47] and data[48], and codes in the root set reach only a final set test on
 * data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_8 {
  static final double score0(double[] data) {
    // That final test uses 26 as the offset argument and picks between two near-equal positive
    // leaves, 0.09593085 and 0.09599244; on the other side data[5] = 20 with data[1] = 6000
    // returns -0.09575743 with no lookup beyond the root. In each set test the value is cast to
    // int, so 2.7 is looked up as 2 and NaN as 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? 
        (data[5] < 15.226545333862305 ? 
            (data[37] < 79.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
                    (data[75] < 0.5 ? 
                        -0.09570791F : 
                        -0.095664226F) : 
                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? 
                        -0.09566208F : 
                        -0.095662504F)) : 
                (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? 
                    (data[9] < 6.5 ? 
                        -0.095674634F : 
                        -0.09580327F) : 
                    (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? 
                        -0.0957214F : 
                        -0.09570059F))) : 
            (data[1] < 4983.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? 
                    (data[30] < 0.4375000596046448 ? 
                        -0.09566997F : 
                        -0.095687166F) : 
                    (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ? 
                        -0.09569845F : 
                        -0.09566182F)) : 
                -0.09575743F)) : 
        (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ? 
            0.09593085F : 
            0.09599244F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {32,-44,7,0,}; 
  public static final byte[] GRPSPLIT1 = {-3,-1,-9,-2,-1,-1,-2,-1,-1,-4,1,}; 
  public static final byte[] GRPSPLIT2 = {37,101,39,-39,46,117,-5,-82,-5,}; 
  public static final byte[] GRPSPLIT3 = {-65,-5,123,127,-1,15,}; 
  public static final byte[] GRPSPLIT4 = {-1,-21,-66,63,}; 
  public static final byte[] GRPSPLIT5 = {127,-49,-33,-33,-17,}; 
  public static final byte[] GRPSPLIT6 = {-17,-38,-65,-33,1,}; 
  public static final byte[] GRPSPLIT7 = {1,0,6,0,0,0,8,}; 
}
