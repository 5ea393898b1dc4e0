/*
 * Scores one feature row with a single fixed decision tree that returns 0, 1 or 0.071428575.
 * score0 only reads data and its two GRPSPLIT sets, both tested on int-cast values.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_16 {
  static final double score0(double[] data) {
    // data[43] is split twice, and both of its < branches return 1, so only a data[43] of at least
    // 99.8995590209961, or NaN, reaches the data[55] test. Example: data[42]=95, data[40]=30,
    // data[41]=5, data[2]=500, data[52]=0, data[43]=99.95 and data[55]=0 return 0.
    double pred = (data[42] < 89.73410034179688 /* C43 */ ?
      (data[1] < 111.5 /* C2 */ ?
        (data[5] < 4.556636333465576 /* C6 */ ?
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) /* C46 */ ?
            (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) /* C32 */ ?
              1 :
              0
            ) :
                0
            ) :
                0
        ) :
          (data[6] < 13.5 /* C7 */ ?
            (data[23] < 0.5156250596046448 /* C24 */ ?
              0 :
              0.071428575F 
          ) :
                0
            )
        ) :
          (data[40] < 57.5 /* C41 */ ?
            (data[41] < 7.0 /* C42 */ ?
              (data[2] < 892.5 /* C3 */ ?
                (data[52] < 0.5 /* C53 */ ?
                  (data[43] < 99.33036804199219 /* C44 */ ?
                    1 :
                    (data[43] < 99.8995590209961 /* C44 */ ?
                      1 :
                      (data[55] < 0.5 /* C56 */ ?
                        0 :
                        1
                      )
                    )
                  ) :
                    0
                ) :
                    0
                ) :
                    (data[16] < 0.01953125186264515 /* C17 */ ?
                      1 :
                      0
                  )
              ) :
                  1
            )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{5,0,0,0};
}
