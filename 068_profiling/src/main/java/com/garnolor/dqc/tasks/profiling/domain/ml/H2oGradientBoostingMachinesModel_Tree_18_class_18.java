/*
 * Scores a row with one tree. Column 82 chooses between two branches: one tests codes of columns
 * 47 and 49 and thresholds columns 55 and 16, the other only thresholds column 29.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_18 {
  static final double score0(double[] data) {
    // The 0.5f literal widens to exactly 0.5, so column 82 at 0.5 takes the right-hand branch that
    // reads column 29.
    double pred = (data[82] < 0.5f  
      ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49]) 
      ? 
      (data[55] < 0.5f 
      ? 
      (data[16] < 0.0937500149011612 
      ? 
      (-0.09628588f) 
      : 
      0.0534892f) 
      : 
     (-0.10512615f)) 
     : 
     0.08144768f) 
     : 
     0.047104776f) 
     : 
     (data[29] < 0.0585937574505806 
     ? 
      0.10410683f : 
      0.023746543f));
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)0,(byte)22,(byte)0,(byte)0};
public static final byte[] GRPSPLIT1={(byte)179,(byte)123,(byte)146,(byte)107,(byte)3};
}
