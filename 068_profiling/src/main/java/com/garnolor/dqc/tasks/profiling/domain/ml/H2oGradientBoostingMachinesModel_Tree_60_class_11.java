/*
 * Returns a leaf value from a fixed decision tree whose root compares data[3] with 173.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_11 {
  static final double score0(double[] data) {
    // Example: data[3]=200 and data[30]=1.0 give -0.09572883. With data[3]=100, a data[47] code
    // inside GRPSPLIT0 returns 0.09566893 directly, and codes outside it continue to tests on
    // data[10], data[5] and data[37].
    double pred = ((double) ((data[(3)] < 173.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(47)])) ? ((data[(10)] != 2.0 )  ? ((data[(5)] < 15.226545333862305 )  ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? -0.095655926F  : -0.095653266F ) : ((data[(1)] < 1329.5 )  ? -0.0956525F  : -0.09565434F )) : ((data[(37)] < 937.5 )  ? -0.0956547F  : -0.09566327F )) : 0.09566893F ) : ((data[(30)] < 0.9980469942092896)  ? ((data[(29)] < 0.0859375149011612)  ? ((data[(23)] < 0.01562500186264515)  ? -0.09565228F  : -0.09565224F ) : -0.095653035F ) : -0.09572883F ) ));
    return pred;
  }
  /**
   * Tested against data[47] with offset 0; most of its bytes are zero, so only a few codes take
   * the 0.09566893 leaf.
   */
  public static final byte GRPSPLIT0[] = { (byte) 0 , (byte) 0 , (byte) 16 , (byte) 0  };
  public static final byte GRPSPLIT1[] = { (byte) 255 , (byte) 247 , (byte) 247 , (byte) 127 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 1  };
}
