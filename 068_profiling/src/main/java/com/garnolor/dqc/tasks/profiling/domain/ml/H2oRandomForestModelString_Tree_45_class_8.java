/*
 * Scores one row to 0 or 1 with a fixed tree split on data[38] at 126.5. The low side needs
 * data[29] high and three category sets to match for a 1; the high side needs the data[33] set,
 * then data[4], data[7] or data[36] thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_8 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // A row leaves as soon as any set test on its path fails, so the later sets are not consulted.
    pred = data[38] < 126.5D?(data[29] < 0.9980469942092896D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[45])?1.0F:0.0F):0.0F):0.0F)):(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[33])?(data[4] < 156674.0D?(data[7] < 1.4820365905761719D?1.0F:0.0F):(data[36] < 131612.5D?1.0F:0.0F)):0.0F);
    return pred;
  }

  /**
   * Four sets feed bitSetContains: GRPSPLIT0 for data[34], GRPSPLIT1 for data[47], GRPSPLIT2 for
   * data[45] and GRPSPLIT3 for data[33].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)2};

}
