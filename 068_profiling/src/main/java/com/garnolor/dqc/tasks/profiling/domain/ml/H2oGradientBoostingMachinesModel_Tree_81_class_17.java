/*
 * Scores one decision tree: data[29] below 0.00098 leads to tests on data[1], data[3], data[42]
 * and two bit-set lookups of (int)data[47]; otherwise data[10], data[5], data[4], data[39],
 * data[71] and data[41] pick the leaf, returned as double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_17 {
  static final double score0(double[] data) {
    // One leaf is exactly 0f; a NaN in data[29] fails the < test and takes the data[10] side.
    double pred = (( (data[29] < 0.0009765626164153218)) ?
        (( (data[1] < 111.5)) ?
            (( (data[3] < 38.5)) ? 0.06702266f : -0.095658556f) :
            (( (data[42] < 99.90324401855469)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
                    (( !GenModel.bitSetContains(GRPSPLIT1, 0, (int)(data[47]))) ? -0.017022872f : 0f) :
                    0.09152656f) :
                -0.06401567f)) :
        (( (data[10] != 1.0)) ?
            (( (data[5] < 14.141181945800781)) ?
                (( (data[4] < 880.5)) ? -0.09565248f : -0.095653236f) :
                -0.09566124f) :
            (( (data[39] < 71.5)) ?
                (( (data[71] < 0.5)) ?
                    (( (data[41] < 12.5)) ? -0.09565258f : -0.09565388f) :
                    (( (data[41] < 31.5)) ? -0.09565534f : -0.095652424f)) :
                -0.095661886f)) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {18,32,3,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {18,32,2,0,};
}
