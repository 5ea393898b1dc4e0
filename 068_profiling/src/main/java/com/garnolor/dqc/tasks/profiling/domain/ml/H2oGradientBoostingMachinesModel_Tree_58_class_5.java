/*
 * Maps a feature row to one leaf value of a fixed decision tree, reading only the columns the
 * chosen path needs. Category tests cast the value to int, which truncates it, and look it up in
 * one of the GRPSPLIT bit sets with the given offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_5 {
  static final double score0(double[] data) {
    // When column 47's category is in GRPSPLIT0, the result is 0.055387862. A NaN in column 16
    // fails the < test, so the row falls to the column 9 branch.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305 ? -0.095675975f : -0.09566085f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.095652364f : -0.095652334f)) : (data[37] < 937.5 ? -0.09565482f : -0.0956594f)) : (data[9] < 17.5 ? (data[16] < 0.03318750113248825 ? (data[8] < 8.5 ? -0.09565318f : -0.09565331f) : (data[30] < 0.6422313451766968 ? -0.09565265f : -0.095652744f)) : (data[8] != 13.0 ? -0.095652856f : 0.09566629f))) : 0.055387862f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)4, (byte)0, (byte)0, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)239, (byte)239, (byte)247, (byte)254, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)3, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)155, (byte)159, (byte)45, (byte)151, (byte)254, (byte)125, (byte)196, (byte)253, };
}
