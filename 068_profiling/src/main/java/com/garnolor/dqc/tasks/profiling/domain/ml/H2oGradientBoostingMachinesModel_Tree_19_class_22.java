/*
 * Scores one input row with a single fixed decision tree and returns the value of the leaf that
 * row reaches. score0 walks nested conditionals that compare numeric columns against thresholds
 * and test columns 31, 33, 47 and 49 against the GRPSPLIT byte sets through
 * hex.genmodel.GenModel.bitSetContains. Those arrays are the only state, and this class only reads
 * them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_22 {
  static final double score0(double[] data) {
    // A row with data[24] at or above 0.7441407442092896 skips every other test and returns
    // 0.104384914. NaN there does the same, because any < comparison with NaN is false. Every
    // other leaf is negative, near -0.096. The (int) casts truncate and turn NaN into 0.
    double pred = (data[24] < 0.7441407442092896 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.538800239562988 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (data[41] < 17.5 ? -0.09634686f : -0.09603378f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.09601202f : -0.09579459f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (data[9] < 44.5 ? -0.09594131f : -0.09615313f) : (data[5] < 16.34222412109375 ? -0.09577056f : -0.09576274f))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31]) ? -0.095783316f : -0.09578778f) : -0.09578143f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31]) ? -0.09574883f : -0.095741056f))) : 0.104384914f);
    return pred;
  }
  /**
   * The second argument to bitSetContains is the offset used with each set. It is 1 for GRPSPLIT0
   * but 0 for GRPSPLIT4, GRPSPLIT6 and GRPSPLIT7, all of which test data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-11,91,63,-1,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-3,-1,-65};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-67,127,127,-65,3};
  public static final byte[] GRPSPLIT4 = new byte[] {53,-8,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = new byte[] {-109,-72,38,-3,-18,-69,-65,-25,-8,6};
  public static final byte[] GRPSPLIT6 = new byte[] {-37,-1,-1,-1,-1,-2,-1,-1,-1,29,1};
  public static final byte[] GRPSPLIT7 = new byte[] {-1,-1,-1,31,-7,-35,-1,-6,-5,-1,3};
}
