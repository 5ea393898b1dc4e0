/*
 * Maps a feature row of at least 49 entries to one of eleven float leaves; membership of (int)
 * data[48] in GRPSPLIT0 returns 0.09527073, otherwise data[47] against GRPSPLIT1 chooses between
 * two threshold subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_5 {
  static final double score0(double[] data) {
    // The only other positive leaf, 0.09268472, needs data[48] outside GRPSPLIT0, data[47] inside
    // GRPSPLIT1, data[5] not below about 15.2265, data[28] below about 0.0508 and data[7] below
    // about 2.0456.
    double pred = ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ( (data[2] < (double) 390.5) ? ( (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.09565233f : -0.09565243f): -0.095652744f): ( (data[5] < (double) 15.226545333862305) ? ( (data[8] < (double) 9.5) ? ( (data[9] != (double) 11.0) ? -0.09565228f : -0.095652744f): -0.09565458f): ( (data[28] < (double) 0.0507812574505806) ? ( (data[7] < (double) 2.045628070831299) ? 0.09268472f : -0.095652185f): ( (data[37] < (double) 4842.5) ? -0.095652215f : -0.09565265f)))): 0.09527073f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {16,2,-85,6};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,123,-1,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-9,-1,-1,-2,-1,-1,3};
}
