/*
 * Scores one decision tree split at data[3] = 86.5. The lower side tests (int)data[47] and
 * (int)data[48] against GRPSPLIT0 and GRPSPLIT1, and the upper side uses thresholds on data[23],
 * data[26], data[7], data[8] and data[30]. The float leaf is returned as double, and data is read
 * up to index 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_10 {
  static final double score0(double[] data) {
    double pred = (( (data[3] < 86.5)) ?
        (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
            (( !GenModel.bitSetContains(GRPSPLIT1, 1, (int)(data[48]))) ?
                (( (data[50] < 0.5)) ?
                    (( (data[8] < 8.5)) ? -0.095652625f : -0.095653564f) :
                    -0.09565218f) :
                -0.09565229f) :
            (( (data[39] < 33.5)) ?
                (( (data[3] < 61.5)) ?
                    (( (data[37] < 313.5)) ? -0.095652506f : -0.09565224f) :
                    (( (data[26] < 0.1406250149011612)) ? -0.095652185f : 0.0783155f)) :
                (( (data[41] < 14.5)) ?
                    -0.09565336f :
                    (( (data[3] < 49.5)) ? -0.09565239f : -0.095652364f)))) :
        (( (data[23] < 0.2109375298023224)) ?
            (( (data[26] < 0.4375000596046448)) ?
                (( (data[7] < 1.8930127620697021)) ?
                    (( (data[8] < 8.0)) ? -0.095652245f : -0.0956523f) :
                    -0.095652744f) :
                0.070070304f) :
            (( (data[30] < 0.7265625596046448)) ? -0.0372949f : 0.08618033f)) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-9,-19,-2,-17,31,};
  /**
   * Read at bit offset 1, so (int)data[48] is looked up relative to 1 instead of 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-9,-1,-1,};
}
