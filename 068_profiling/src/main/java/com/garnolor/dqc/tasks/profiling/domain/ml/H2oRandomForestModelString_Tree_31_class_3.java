/*
 * Scores data through one fixed tree. Membership of column 48 in GRPSPLIT0 gives 1, as does
 * membership of column 47 in GRPSPLIT1 once data[6] is at least 19. Below 19 the result is 0;
 * otherwise data[25], data[5] and data[18] choose among numeric leaves that are all 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_3 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[6] < 19.0f
 ? 0 /* 0 */ : (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[25] < 0.1757812798023224f
 ? (data[5] < 57.90618133544922f
 ? (data[96] < 0.5f
 ? (data[10] != 3.0f
 ? 0 /* 0 */ : 1) : 1) : (data[9] < 88.5f
 ? 1 : 0 /* 0 */)) : (data[18] < 0.252617210149765f
 ? (data[30] < 0.1718750149011612f
 ? (data[10] < 2.0f
 ? 0 /* 0 */ : 1) : (data[22] < 0.005537975113838911f
 ? 1 : 0 /* 0 */)) : 0 /* 0 */)) : 1)) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x06,
    0x00,
    0x60,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    0x40,
    0x00,
    0x00,
  };
}
