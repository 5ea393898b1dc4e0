/*
 * Scores one random-forest tree over the same feature array, returning 0.0, 1.0 or the float leaf
 * 0.5714286 widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_7 {
  public static final byte[] GRPSPLIT0 = {0,0,32,0,}; 
  static final double score0(double[] data) {
    // Only data[12] uses an exact != test, so any max_word_count other than 3.0 passes it; e.g.
    // data[37]=600 with data[68]=1 returns 1.0.
    double pred =      (data[37] < 576.5 // GA_count_1
      ? 0.0F
      : (data[68] < 0.5 // colname_contains_soubor
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49] /* DA_pattern_list_3 */) ?      (data[1] < 1662.0 // distinct
      ?      (data[71] < 0.5 // colname_contains_name
      ?      (data[29] < 0.1875000149011612 // start_at_capital
      ?      (data[12] != 3.0 // max_word_count
      ? (data[50] < 0.5 // colname_contains_addres
      ? (data[2] < 706.5 // unique
      ? (data[28] < 0.8000000715255737 // contain_special_char
      ? 0.0F : 1.0F)
      : 0.0F)
      : 0.0F)
      : 1.0F)
      : 0.0F)
      : 0.5714286F)
      : 0.0F)
      : 1.0F)
      : 1.0F));
    return pred;
  }
}
