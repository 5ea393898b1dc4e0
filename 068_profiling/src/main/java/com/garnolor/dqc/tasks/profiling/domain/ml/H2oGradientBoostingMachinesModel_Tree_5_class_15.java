/*
 * Returns one tree's leaf value for a feature row, using numeric thresholds and two byte-table set
 * lookups on the integer codes of columns 48 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_15 {
  /**
   * Column 10 is tested with != 2.0, so a NaN there goes left like any value other than 2. Only
   * exactly 2.0 reaches the column 39 split, which gives 0.092832014 below 7.
   */
  static final double score0(double[] data) {
    double pred =  (data[10] != 2.0 ? 
          (data[7] < 1.9725699424743652 ? 
          (data[22] < 0.0017306172521784902 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.0988048f : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? -0.09786435f : -0.09732357f)) : -0.10293988f) : 
          (data[27] < 0.0664062574505806 ? 0.4872965f : 
          (data[23] < 0.0781250074505806 ? 
          (data[12] != 5.0 ? -0.09743944f : -0.09717812f) : 
          (data[9] < 37.5 ? -0.09976589f : -0.101363525f)))) : 
          (data[39] < 7.0 ? 0.092832014f : 0.14206247f));
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -1, -81, -17, -2, 1 };
  public static final byte[] GRPSPLIT1 = new byte[] { -97, -3, 91, 125, -1, 15 };
}
