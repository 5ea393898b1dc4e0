/*
 * Walks a small decision tree keyed on column 37 at 995.5, with leaves 0, 1 and 0.33333334. The
 * last is reached only when column 24 is below its threshold, deep in the lower branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_11 {
  static final double score0(double[] data) {
    double pred = (data[37] < 995.5D ? (data[28] < 0.9882813692092896D ? 0.0F : (data[67] < 0.5D ? (data[7] < 1.4820365905761719D ? (data[23] < 0.8359376192092896D ? 0.0F : (data[27] < 0.9531251192092896D ? 0.0F : (data[24] < 0.5000000596046448D ? 0.33333334F : 0.0F))) : 0.0F) : 0.0F)) : (data[6] < 15.0D ? (data[28] < 0.5488281846046448D ? 0.0F : 1.0F) : 0.0F));
    return pred;
  }

}
