/*
 * Returns 1.0 on exactly two paths, and both need data[28] of at least 0.99023, data[26] below
 * 0.09863, data[2] of at least 948.5 and data[12] below 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_11 {
  static final double score0(double[] data) {
    // After those tests, data[50] of at least 0.5 gives 1.0; otherwise data[77] must be below 0.5
    // and data[47] must be in GRPSPLIT0.
    double pred = (data[28] < 0.9902344942092896 ? 0.0f : (data[26] < 0.0986328274011612 ? (data[2] < 948.5 ? 0.0f : (data[12] < 2.0 ? (data[50] < 0.5 ? (data[77] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0f : 1.0f) : 0.0f) : 1.0f) : 0.0f)) : 0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x10,
    0x00,
  };
}
