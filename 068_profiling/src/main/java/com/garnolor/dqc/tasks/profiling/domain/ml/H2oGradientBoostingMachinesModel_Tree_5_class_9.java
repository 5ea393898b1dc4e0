/*
 * Returns the leaf value of a fixed decision tree that first checks whether data[6] equals exactly
 * 29.0. Any other value, including NaN since NaN != 29.0 is true, enters a subtree of set tests on
 * data[47], data[31] and data[44] with numeric tests on data[39] and data[5] near the leaves. The
 * method is a pure function of the array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_9 {
  static final double score0(double[] data) {
    // Example: data[6]=29.0 returns 0.15426195 without reading any other entry. Otherwise, a
    // data[47] code outside GRPSPLIT0, data[31] outside GRPSPLIT1, data[47] outside GRPSPLIT2 and
    // data[39]=10.0 gives -0.09836779. The path through GRPSPLIT5 and then outside GRPSPLIT6
    // yields exactly 0.0F.
    double pred = ((double) ((data[(6)] != 29.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[(47)])) ? ((data[(39)] < 14.5 )  ? -0.09836779F  : -0.09807641F ) : ((data[(5)] < 44.528106689453125 )  ? -0.097804666F  : -0.09714393F )) : (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(31)])) ? ((!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[(44)])) )  ? -0.09731486F  : -0.0972946F ) : -0.09714703F )) : (!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[(47)])) ? ((!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[(47)])) )  ? 0.0F  : ((!(GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[(47)])) )  ? -0.09729578F  : -0.09732599F )) : ((!(GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[(47)])) )  ? -0.096958645F  : ((!(GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[(47)])) )  ? -0.097008444F  : -0.09710965F )))) : 0.15426195F ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 159 , (byte) 181 , (byte) 74 , (byte) 63 , (byte) 255 , (byte) 15  };
  public static final byte GRPSPLIT1[] = { (byte) 253 , (byte) 239 , (byte) 255 , (byte) 214 , (byte) 254 , (byte) 255 , (byte) 254 , (byte) 255 , (byte) 255 , (byte) 254 , (byte) 3  };
  public static final byte GRPSPLIT2[] = { (byte) 63 , (byte) 127 , (byte) 183 , (byte) 126  };
  public static final byte GRPSPLIT3[] = { (byte) 245 , (byte) 239 , (byte) 36 , (byte) 210 , (byte) 159 , (byte) 165 , (byte) 15 , (byte) 122 , (byte) 142 , (byte) 27 , (byte) 3  };
  /**
   * Used with data[44] and offset 0; its last two bytes are zero, so codes mapping into them are
   * never members.
   */
  public static final byte GRPSPLIT4[] = { (byte) 253 , (byte) 49 , (byte) 0 , (byte) 0  };
  /**
   * GRPSPLIT5 through GRPSPLIT9 all test the same data[47] code, one after another down the right
   * subtree.
   */
  public static final byte GRPSPLIT5[] = { (byte) 201 , (byte) 181 , (byte) 235 , (byte) 197 , (byte) 203 , (byte) 29  };
  public static final byte GRPSPLIT6[] = { (byte) 255 , (byte) 254 , (byte) 247 , (byte) 255 , (byte) 255 , (byte) 15  };
  public static final byte GRPSPLIT7[] = { (byte) 255 , (byte) 254 , (byte) 247 , (byte) 255 , (byte) 255 , (byte) 1  };
  public static final byte GRPSPLIT8[] = { (byte) 255 , (byte) 239 , (byte) 255 , (byte) 255 , (byte) 187 , (byte) 15  };
  public static final byte GRPSPLIT9[] = { (byte) 255 , (byte) 251 , (byte) 255 , (byte) 255 , (byte) 238 , (byte) 3  };
}
