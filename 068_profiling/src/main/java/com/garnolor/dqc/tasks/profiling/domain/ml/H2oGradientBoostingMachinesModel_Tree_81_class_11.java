/*
 * Scores one decision tree split at data[16] = 0.00098. The lower side runs four bit-set tests on
 * (int)data[47], (int)data[48] and (int)data[34] plus thresholds, and the upper side bands
 * data[16] further. data is read up to index 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_11 {
  static final double score0(double[] data) {
    // On the upper side data[16] = 0.005 passes < 0.00683 but fails < 0.00384, returning
    // 0.09532354; every value from 0.00683 up lands on a negative leaf.
    double pred = (( (data[16] < 0.0009765626164153218)) ?
        (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
            (( !GenModel.bitSetContains(GRPSPLIT1, 1, (int)(data[48]))) ?
                (( (data[39] < 4.5)) ? -0.07620791f : -0.09565263f) :
                (( !GenModel.bitSetContains(GRPSPLIT2, 1, (int)(data[34]))) ? -0.0956523f : -0.09565219f)) :
            (( (data[6] < 13.5)) ?
                (( (data[37] < 79.5)) ?
                    (( (data[9] != 11.0)) ? -0.09565223f : -0.09565236f) :
                    (( !GenModel.bitSetContains(GRPSPLIT3, 1, (int)(data[47]))) ? -0.09565269f : -0.09565221f)) :
                (( (data[2] < 4855.5)) ?
                    (( (data[30] < 0.4375000596046448)) ? -0.095652185f : -0.09565219f) :
                    -0.0956523f))) :
        (( (data[16] < 0.006830216385424137)) ?
            (( (data[16] < 0.0038353982381522655)) ? 0.09435871f : 0.09532354f) :
            (( (data[16] < 0.014589356258511543)) ?
                -0.09565754f :
                (( (data[9] < 15.5)) ?
                    -0.09565219f :
                    (( (data[10] != 3.0)) ? -0.09565218f : -0.09565218f)))) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-1,-19,-2,-1,31,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-1,-1,};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-1,-1,-1,-1,-1,-1,63,};
  /**
   * Tested against (int)data[47] at bit offset 1, while GRPSPLIT0 reads the same entry at offset
   * 0.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-1,-1,-1,-1,15,};
}
