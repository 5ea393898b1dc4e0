/*
 * Scores a feature row with one fixed tree whose root looks up column 31's code in GRPSPLIT0 with
 * offset 23. A hit returns 0.18472452; a miss leads through splits on columns 41, 34, 27, 31, 42,
 * 39, 4, 8, 7 and 76.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_4 {
  /**
   * On the column 39 below 29.5 and column 4 below 875.5 path, column 8 is tested with != 4.0. So
   * a NaN there returns -0.10552994, and only exactly 4.0 gives 0.013741596.
   */
  static final double score0(double[] data) {
    double pred =  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? 
          (data[41] < 5.0 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? -0.1009171f : 
          (data[27] < 0.01171875186264515 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? 
          (-0.09910097f) : -0.09760704f) : 
          (data[42] < 99.8709945678711 ? -0.09762266f : -0.0984895f))) : 
          (data[39] < 29.5 ? 
          (data[4] < 875.5 ? 
          (data[8] != 4.0 ? -0.10552994f : 0.013741596f) : 0.19519335f) : 
          (data[7] < 1.3917412757873535 ? 
          (data[76] < 0.5 ? 
          (-0.09869723f) : -0.09715137f) : 0.13037883f))) : 0.18472452f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -123, 0, 0, 0, 0, 0, 13 };
  public static final byte[] GRPSPLIT1 = new byte[] { 125, 125, -29, -1, 119, -1, -117, -34, -17, 126, 1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -9, -1, 127, -9, 126, -1, -3, -7, -1, 1 };
}
