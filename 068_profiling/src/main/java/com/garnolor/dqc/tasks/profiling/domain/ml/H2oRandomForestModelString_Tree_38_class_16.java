/*
 * Maps a feature row to one tree's leaf of 0 or 1, splitting first on data[8] below 1.5, then on
 * numeric thresholds and on bit-set lookups of the codes in data[33] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_16 {
  /**
   * Looked up with an offset of 1, so the code from data[33] is shifted before its bit is tested.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)85, (byte)14, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)4};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * Highest index read is 55, so data must hold at least 56 values.
   */
  static final double score0(double[] data) {
    // A NaN fails any < test and follows the else branch. Example: data[8]=1, a code in data[33]
    // not in GRPSPLIT0, and data[4]=5000 give 0.0.
    double pred = (double)(data[8] < 1.5?(GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[33])?1.0F:(data[4] < 3215.0?(data[25] < 0.01171875186264515?(data[27] < 0.4921875596046448?0.0F:1.0F):1.0F):0.0F)):(data[0] < 1130.5?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[40] < 9.5?(data[27] < 0.9140626192092896?0.0F:(data[40] < 3.5?(data[55] < 0.5?(data[39] < 10.5?(data[2] < 714.5?(data[12] < 1.5?(data[52] < 0.5?(data[16] < 0.5000000596046448?0.0F:1.0F):0.0F):0.0F):0.0F):(data[7] < 0.534368097782135?0.0F:(data[11] < 150.5?(data[7] < 2.0996899604797363?(data[41] < 12.0?1.0F:0.0F):0.0F):0.0F))):1.0F):1.0F)):1.0F):0.0F):0.0F));
    return pred;
  }
}
