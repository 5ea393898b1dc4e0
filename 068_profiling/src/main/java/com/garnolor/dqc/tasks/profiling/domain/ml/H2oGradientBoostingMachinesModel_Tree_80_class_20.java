/*
 * Scores one decision tree over data (indexes up to 34) and returns the leaf reached; the category
 * tests look up (int)data[33] and (int)data[34] in GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_20 {
  static final double score0(double[] data) {
    // Both bit-set tests pass 18 as the bit offset, so the truncated codes are looked up relative
    // to 18 rather than 0.
    double pred = (( !GenModel.bitSetContains(GRPSPLIT0, 18, (int)(data[33]))) ?
        (( (data[22] < 0.001205251319333911)) ?
            (( !GenModel.bitSetContains(GRPSPLIT1, 18, (int)(data[34]))) ?
                (( (data[4] < 4273.5)) ?
                    (( (data[10] != 2.0)) ? -0.09565261f : -0.09565345f) :
                    (( (data[1] < 781.5)) ? -0.09566255f : -0.09565267f)) :
                0.09565294f) :
            0.058552172f) :
        0.09565682f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {27,99,7,-84,0,5,14,4,};
  public static final byte[] GRPSPLIT1 = new byte[] {69,-106,96,20,91,-120,84,34,};
}
