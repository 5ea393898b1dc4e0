/*
 * Walks one hard-coded tree over a feature row and returns the reached leaf as a double. Four bit
 * tables feed category tests: GRPSPLIT0 and GRPSPLIT1 on data[31] with offsets 26 and 1, GRPSPLIT2
 * on data[47], and GRPSPLIT3 on data[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_8 {
  static final double score0(double[] data) {
    // Only a data[31] level in GRPSPLIT0 yields a positive score: 0.095661245 or 0.09566529,
    // depending on data[44]. Every other path ends near -0.0957.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095655486F : -0.095652714F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09566691F : -0.095654845F)) : (data[0] < 4305.5 ? (data[37] < 937.5 ? -0.095653675F : -0.09565281F) : -0.09565887F)) : (data[37] < 937.5 ? -0.09565721F : -0.09566743F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? 0.095661245F : 0.09566529F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 3, 0, 6, 0, 0, 0, 56, 1 };
  
  /**
   * Tested on data[31] with offset 1, only after data[5] and data[37] fall below their cut points.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1 };
  
  public static final byte[] GRPSPLIT2 = new byte[] { -65, -1, 127, 127, -1, 15 };
  
  public static final byte[] GRPSPLIT3 = new byte[] { 0, -58, 4, 0 };
}
