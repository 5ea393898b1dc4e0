/*
 * Decision tree in score0 returning 0, 0.6 or 1; a d[48] in GRPSPLIT0 returns 1, a d[49] outside
 * GRPSPLIT1 returns 0, and d[23]<0.2949 then picks between two subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_3 {
  static final double score0(double[] d) {
    // d[48] is tested again against GRPSPLIT2 only once it is outside GRPSPLIT0; the lone 0.6 leaf
    // also needs d[39]<9.5, d[6] at least 17.5, d[23]<0.0138, d[37]<500.5 and d[12]<6.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[23] < 0.2949219048023224f) ? (d[39] < 9.5f) ? (d[6] < 17.5f) ? 0.0f :
        (d[23] < 0.01382446475327015f) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[48])) ? 0.0f :
        (d[37] < 500.5f) ? (d[12] < 6.0f) ? 0.6f : 0.0f : 0.0f : 0.0f : 0.0f : (d[20] < 0.0742187574505806f) ? (d[12] < 4.5f) ? (d[9] < 44.5f) ? 0.0f :
        (d[11] < 45.5f) ? 0.0f : (d[21] < 0.5000000596046448f) ? 0.0f : 1.0f : (d[7] < 1.6699004173278809f) ? 0.0f :
        1.0f : (d[21] < 0.1875000149011612f) ? 0.0f : 1.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 6, 0, 96 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0 };
}
