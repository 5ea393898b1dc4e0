/*
 * Returns the leaf value of a fixed decision tree whose root asks whether the category code in
 * data[44] is in GRPSPLIT0. Codes outside the set descend into a deep subtree of set tests on
 * data[47], data[31] and data[34], with a few numeric tests at its leaves; codes inside the set
 * reach a single numeric test on data[5]. Nothing is stored between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_8 {
  /**
   * Each (int) cast truncates the feature toward zero and turns NaN into 0, so a NaN category
   * feature is looked up as code 0 instead of raising an error.
   */
  static final double score0(double[] data) {
    // One leaf here is exactly 0.0F, reached when data[44]'s code is outside GRPSPLIT0, data[47]'s
    // code is inside GRPSPLIT1, and outside both GRPSPLIT6 and GRPSPLIT7. On the other root
    // branch, data[5]=4.0 gives 0.15296267 and data[5]=5.0 gives 0.1530345. The F leaves widen to
    // double, so returned values carry float precision only.
    double pred = ((double) (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(44)])) ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[(31)])) ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(47)])) ? ((data[(39)] < 14.5 )  ? -0.09836825F  : -0.09807602F ) : ((data[(5)] < 44.528106689453125 )  ? -0.097778805F  : -0.09714438F )) : (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[(31)])) ? ((!(GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[(34)])) )  ? -0.09731702F  : -0.09728431F ) : -0.097147085F )) : (!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[(47)])) ? ((!(GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[(47)])) )  ? 0.0F  : ((!(GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[(47)])) )  ? -0.097295776F  : -0.097326174F )) : ((!(GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[(47)])) )  ? -0.096958905F  : ((!(GenModel.bitSetContains(GRPSPLIT10, 0, (int) data[(47)])) )  ? -0.09700852F  : -0.097109646F )))) : ((data[(5)] < 4.556636333465576 )  ? 0.15296267F  : 0.1530345F ) ));
    return pred;
  }
  /**
   * The only table used with data[44]; its offset of 0 means the truncated code is tested without
   * shifting.
   */
  public static final byte GRPSPLIT0[] = { (byte) 0 , (byte) 206 , (byte) 7 , (byte) 0  };
  public static final byte GRPSPLIT1[] = { (byte) 159 , (byte) 181 , (byte) 74 , (byte) 63 , (byte) 255 , (byte) 15  };
  public static final byte GRPSPLIT2[] = { (byte) 253 , (byte) 239 , (byte) 255 , (byte) 214 , (byte) 254 , (byte) 255 , (byte) 254 , (byte) 255 , (byte) 255 , (byte) 254 , (byte) 1  };
  public static final byte GRPSPLIT3[] = { (byte) 63 , (byte) 127 , (byte) 183 , (byte) 126  };
  public static final byte GRPSPLIT4[] = { (byte) 245 , (byte) 239 , (byte) 36 , (byte) 222 , (byte) 159 , (byte) 189 , (byte) 15 , (byte) 122 , (byte) 142 , (byte) 251 , (byte) 1  };
  public static final byte GRPSPLIT5[] = { (byte) 219 , (byte) 127 , (byte) 255 , (byte) 121 , (byte) 191 , (byte) 251 , (byte) 253 , (byte) 255 , (byte) 255 , (byte) 55  };
  public static final byte GRPSPLIT6[] = { (byte) 201 , (byte) 181 , (byte) 235 , (byte) 197 , (byte) 203 , (byte) 29  };
  public static final byte GRPSPLIT7[] = { (byte) 255 , (byte) 254 , (byte) 247 , (byte) 255 , (byte) 255 , (byte) 15  };
  /**
   * GRPSPLIT7 and GRPSPLIT8 are tried in turn on the same data[47] code, so the outcome depends on
   * both tables together.
   */
  public static final byte GRPSPLIT8[] = { (byte) 255 , (byte) 254 , (byte) 247 , (byte) 255 , (byte) 255 , (byte) 1  };
  public static final byte GRPSPLIT9[] = { (byte) 255 , (byte) 239 , (byte) 255 , (byte) 255 , (byte) 187 , (byte) 15  };
  public static final byte GRPSPLIT10[] = { (byte) 255 , (byte) 251 , (byte) 255 , (byte) 255 , (byte) 238 , (byte) 3  };
}
