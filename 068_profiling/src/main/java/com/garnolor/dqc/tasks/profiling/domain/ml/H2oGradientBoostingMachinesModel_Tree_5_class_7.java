/*
 * Walks one fixed decision tree over the feature array and returns the value of the leaf it
 * reaches, keeping no state between calls. Numeric tests send a value below the threshold to the
 * first branch; set tests send a category code that is not in the given bit set to the first
 * branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_7 {
  /**
   * data[67] is read on every call, so the array needs at least 68 entries. Any value of 0.5 or
   * more, and also NaN because the comparison is then false, skips the whole left subtree and
   * returns 0.14942072.
   */
  static final double score0(double[] data) {
    double pred = ((double) (data[(67)] < 0.5  ? ((data[(23)] < 0.9853516817092896)  ? !(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[(47)])) ? -0.09818553F  : -0.09779471F ) : (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(31)])) ? -0.097305454F  : -0.09714704F )) : (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[(47)])) ? ((data[(6)] < 16.5 )  ? -0.09729334F  : -0.0972016F ) : -0.09703974F ) : ((data[(27)] < 0.1796875149011612)  ? ((data[(9)] < 35.5 )  ? 0.21628156F  : 0.12123045F ) : ((data[(1)] < 414.5 )  ? -0.10902261F  : ((data[(50)] < 0.5 )  ? -0.0977079F  : -0.09730779F )))) : 0.14942072F ));
    return pred;
  }
  /**
   * GenModel.bitSetContains subtracts its second argument (1 or 0 here) from the truncated
   * category code before testing a bit, so changing a byte or an offset changes which codes take
   * each branch.
   */
  public static final byte GRPSPLIT0[] = { (byte) 255 , (byte) 181 , (byte) 78 , (byte) 191 , (byte) 255 , (byte) 15  };
  public static final byte GRPSPLIT1[] = { (byte) 255 , (byte) 239 , (byte) 255 , (byte) 214 , (byte) 254 , (byte) 255 , (byte) 254 , (byte) 255 , (byte) 255 , (byte) 254 , (byte) 3  };
  public static final byte GRPSPLIT2[] = { (byte) 255 , (byte) 127 , (byte) 191 , (byte) 126  };
  public static final byte GRPSPLIT3[] = { (byte) 245 , (byte) 239 , (byte) 36 , (byte) 210 , (byte) 159 , (byte) 165 , (byte) 15 , (byte) 122 , (byte) 142 , (byte) 27 , (byte) 3  };
  public static final byte GRPSPLIT4[] = { (byte) 201 , (byte) 149 , (byte) 251 , (byte) 197 , (byte) 255 , (byte) 29  };
}
