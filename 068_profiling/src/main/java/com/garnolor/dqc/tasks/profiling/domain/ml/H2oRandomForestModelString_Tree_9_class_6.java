/*
 * Scores one random-forest tree: score0 walks nested threshold and level-set tests over the
 * feature array and returns leaf 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_6 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0,}; 
  public static final byte[] GRPSPLIT1 = {1,0,0,0,};
  static final double score0(double[] data) {
    // A NaN fails every < test and takes the right branch; e.g. data[37]=1200 with data[65]=1
    // returns 1.0 without any set lookup.
    double pred =      (data[37] < 995.5 // GA_count_1
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45] /* DA_enum_list_2 */) ? 0.0F :      (data[11] < 9.5 // min_positive_length
      ? 0.0F :      (data[66] < 0.5 // colname_contains_mail
      ? 0.0F : 1.0F)))
      : (data[65] < 0.5 // colname_contains_email
      ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47] /* DA_pattern_list_1 */) ? 0.0F :      (data[28] < 0.5468750596046448 // contain_special_char
      ? 0.0F :      (data[11] < 15.5 // min_positive_length
      ? (data[21] < 0.5000000596046448 // contain_sequence_40
      ? 0.0F : 1.0F)
      : 0.0F)))
      : 1.0F));
    return pred;
  }
}
