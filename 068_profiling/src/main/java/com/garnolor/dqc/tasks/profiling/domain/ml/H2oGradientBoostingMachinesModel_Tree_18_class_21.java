/*
 * Scores a row with one tree. When column 8 is not exactly 3, it tests columns 39 and 41 and codes
 * of columns 34 and 31; when column 8 is 3, it tests columns 39, 37, 71 and 41.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_21 {
  static final double score0(double[] data) {
    // Example: column 8 at 3, column 39 at 100 and column 41 at 20 return 0.09973189. A NaN in
    // column 8 counts as not 3.
    double pred = (data[8] != 3
      ?
      (data[39] < 258.0
      ?
      (data[41] < 33.0
      ?
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[34])
      ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? 
      (-0.07781487f) : 
      (0.1123968f)) : 
      (-0.096608914f)) : 
      (-0.11364557f)) : 
      0.09448293f) 
      : 
      (data[39] < 41.0  
      ? 
      (data[37] < 118.0  
      ? 
      (data[71] < 0.5f 
      ? 
      (-0.096413784f) 
      : 
      (-0.09925709f)) 
      : 
      (0.06872927f)) 
      : 
      (data[41] < 40.5 ? 
      (0.09973189f) : 
      (0.063813455f))));
    return pred;
  }
/**
 * GRPSPLIT0 is read with offset 1 against column 34, and GRPSPLIT1 with offset 2 against column
 * 31.
 */
public static final byte[] GRPSPLIT0={(byte)1,(byte)21,(byte)188,(byte)45,(byte)153,(byte)64,(byte)178,(byte)146,(byte)173,(byte)29};
public static final byte[] GRPSPLIT1={(byte)61,(byte)187,(byte)27,(byte)222,(byte)35,(byte)104,(byte)31,(byte)223,(byte)203,(byte)34};
 }
