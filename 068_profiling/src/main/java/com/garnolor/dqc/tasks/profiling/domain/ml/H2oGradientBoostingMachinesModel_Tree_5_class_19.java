/*
 * Scores a feature row with one fixed tree whose inner nodes are mostly set lookups in eleven byte
 * tables, seven of them read with column 47's integer code and the rest with columns 31, 48 and
 * 44. Only the root compares a number: column 88 at or above 0.5, or NaN, returns 0.15330431
 * directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_19 {
  /**
   * One leaf is the int literal 0, which the ternary widens like the float leaves, so the method
   * returns 0.0 on that path. That path is reached when column 47's code is in GRPSPLIT0 but in
   * neither GRPSPLIT6 nor GRPSPLIT7.
   */
  static final double score0(double[] data) {
    double pred =  (data[88] < 0.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? -0.098277435f : -0.0981401f) : 
          (data[5] < 16.102832794189453 ? -0.09791102f : -0.09757972f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[44]) ? 
          (-0.097314805f) : -0.09729481f) : -0.09714713f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? 
          (0) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]) ? 
          (-0.09723599f) : -0.09732649f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[47]) ? 
          (-0.09695873f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT10, 0, (int) data[47]) ? 
          (-0.09700844f) : -0.09710962f)))) : 0.15330431f);
    return pred; 
  }

  /**
   * The tables are assigned during class initialization, which the first call of score0 triggers,
   * so each is set before the tree reads it. This one holds the same bytes as the GRPSPLIT0 arrays
   * in class_14, class_22 and class_6, but each class declares its own.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 74, 63, -1, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -105, 126 };
  public static final byte[] GRPSPLIT3 = new byte[] { -2, -33, -11, 7 };
  public static final byte[] GRPSPLIT4 = new byte[] { -11, -17, 36, -46, -97, -91, 15, 122, -114, 27, 3 };
  public static final byte[] GRPSPLIT5 = new byte[] { -3, 49, 0, 0 };
  public static final byte[] GRPSPLIT6 = new byte[] { -55, -75, -21, -59, -53, 31 };
  public static final byte[] GRPSPLIT7 = new byte[] { -1, -2, -9, -1, -1, 15 };
  public static final byte[] GRPSPLIT8 = new byte[] { -1, -2, -9, -1, 31 };
  public static final byte[] GRPSPLIT9 = new byte[] { -1, -17, -1, -1, -69, 15 };
  public static final byte[] GRPSPLIT10 = new byte[] { -1, -5, -1, -1, -18, 3 };
}
