/*
 * Returns one decision tree's leaf for the feature array, with one byte table holding the set
 * tested on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_11 {
  static final double score0(double[] data) {
    // Example: data[3] = 200 and data[30] = 0.999 fail < 0.9980469942092896, returning -0.09702911
    // without any set lookup.
    double pred = (data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.09568618F : -0.09566049F) : -0.095712006F) : (data[37] < 937.5 ? -0.09566676F : -0.095716126F)) : 0.09590693F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565514F : -0.09565357F) : -0.09566353F) : -0.09702911F));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
