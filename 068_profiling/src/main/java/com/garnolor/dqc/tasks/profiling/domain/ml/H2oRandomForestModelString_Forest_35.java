/*
 * Adds forest 35's per-class scores into a shared 23-class total: the same row fdata goes to each
 * of the 23 trees numbered 35, and each score is summed into the caller's preds. Nothing is
 * divided or reset here, so the caller must initialise preds and combine the sums itself. A
 * repeated call for one row adds this forest's scores a second time.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Package-private holder with no state, reached through its static method.
 */
class H2oRandomForestModelString_Forest_35 {
  /**
   * Adds this forest's 23 per-class tree scores into preds[1..23]; preds[0] is left untouched.
   */
  public static void score0(double[] fdata, double[] preds) {
    // Slots are offset by one from the tree index, with class_k going to preds[k+1], so preds
    // needs at least 24 entries. Java checks each index before calling that tree, so a short array
    // throws at the first missing slot, after the lower slots are updated. A null preds throws
    // here, before any tree is called.
    preds[1] += H2oRandomForestModelString_Tree_35_class_0.score0(fdata);
    preds[2] += H2oRandomForestModelString_Tree_35_class_1.score0(fdata);
    preds[3] += H2oRandomForestModelString_Tree_35_class_2.score0(fdata);
    preds[4] += H2oRandomForestModelString_Tree_35_class_3.score0(fdata);
    preds[5] += H2oRandomForestModelString_Tree_35_class_4.score0(fdata);
    preds[6] += H2oRandomForestModelString_Tree_35_class_5.score0(fdata);
    preds[7] += H2oRandomForestModelString_Tree_35_class_6.score0(fdata);
    preds[8] += H2oRandomForestModelString_Tree_35_class_7.score0(fdata);
    preds[9] += H2oRandomForestModelString_Tree_35_class_8.score0(fdata);
    preds[10] += H2oRandomForestModelString_Tree_35_class_9.score0(fdata);
    preds[11] += H2oRandomForestModelString_Tree_35_class_10.score0(fdata);
    preds[12] += H2oRandomForestModelString_Tree_35_class_11.score0(fdata);
    preds[13] += H2oRandomForestModelString_Tree_35_class_12.score0(fdata);
    preds[14] += H2oRandomForestModelString_Tree_35_class_13.score0(fdata);
    preds[15] += H2oRandomForestModelString_Tree_35_class_14.score0(fdata);
    preds[16] += H2oRandomForestModelString_Tree_35_class_15.score0(fdata);
    preds[17] += H2oRandomForestModelString_Tree_35_class_16.score0(fdata);
    preds[18] += H2oRandomForestModelString_Tree_35_class_17.score0(fdata);
    preds[19] += H2oRandomForestModelString_Tree_35_class_18.score0(fdata);
    preds[20] += H2oRandomForestModelString_Tree_35_class_19.score0(fdata);
    preds[21] += H2oRandomForestModelString_Tree_35_class_20.score0(fdata);
    preds[22] += H2oRandomForestModelString_Tree_35_class_21.score0(fdata);
    preds[23] += H2oRandomForestModelString_Tree_35_class_22.score0(fdata);
  }
}
