/*
 * Scores one decision tree with threshold tests only, reading data up to index 65; any data[65] of
 * 0.5 or more, or NaN, ends at 0.09566115 and skips every other test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_6 {
  static final double score0(double[] data) {
    double pred = (( (data[65] < 0.5)) ?
        (( (data[9] < 47.5)) ?
            (( (data[21] < 0.3964844346046448)) ?
                (( (data[10] != 2.0)) ?
                    (( (data[1] < 4992.5)) ? -0.09565253f : -0.09565277f) :
                    (( (data[2] < 914.5)) ? -0.095652565f : -0.09565295f)) :
                0.045194052f) :
            (( (data[24] < 0.1992187798023224)) ? -0.09565775f : -0.09565218f)) :
        0.09566115f );
    return pred;
  }
}
