/*
 * Scores a row through a deep decision tree that returns only 0.0 or 1.0. data[41] is compared by
 * equality against 22.0 and 12.0 and by order against 20.0. data[31] is checked against two
 * different tables, at offsets 23 and 0. Five further category tests use GRPSPLIT0 and GRPSPLIT3
 * to GRPSPLIT6 on data[35], data[45], data[49], data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_4 {
  static final double score0(double[] data) {
    // Trace with data[41] = 12.0, data[5] = 3.0, data[45] and data[49] outside GRPSPLIT3 and
    // GRPSPLIT4, data[7] = 2.0 and data[23] = 0.0. The path reaches the != 12.0 test, fails it and
    // returns 1.0 without reading data[2]. Any data[41] of exactly 22.0 returns 1.0 at the root.
    double pred = ((data[41] != 22.0) ? 
      ((data[5] < 2.778318166732788) ? 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ?
          0.0F :
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[31])) ? 
            ((data[5] < 2.194807529449463) ?
              ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ?
                0.0F :
                1.0F) :
              0.0F) :
            1.0F)) :
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[45])) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])) ? 
            ((data[7] < 1.4194153547286987) ?
              0.0F :
              ((data[41] < 20.0) ? 
                ((data[23] < 0.05000000447034836) ? 
                  ((data[41] != 12.0) ? 
                    ((data[2] < 714.5) ? 
                      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[48])) ?
                        0.0F :
                        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) ?
                          0.0F :
                          ((data[73] < 0.5) ?
                            1.0F :
                            0.0F))) :
                      0.0F) :
                    1.0F) :
                  0.0F) :
                ((data[37] < 1499.0) ?
                  1.0F :
                  0.0F))) :
            ((data[58] < 0.5) ? 
              ((data[0] < 270991.0) ?
                0.0F :
                1.0F) :
              1.0F)) :
          1.0F)) :
      1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { -127 ,
    0 ,
    0 ,
    0 ,
    0 ,
    0 ,
    1 }; 

  public static final byte[] GRPSPLIT2 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT3 = new byte[] { -128 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT4 = new byte[] { 0 ,
    0 ,
    16 ,
    0 }; 

  public static final byte[] GRPSPLIT5 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT6 = new byte[] { 0 ,
    0 ,
    0 ,
    1 }; 
}
