/*
 * Scores one feature row with a single fixed decision tree and returns 0 or 1. score0 only reads
 * data. Its category tests pass the int-cast row value to GenModel.bitSetContains against the five
 * GRPSPLIT sets; the data[34] test uses bit offset 76, and the others use 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_8 {
  static final double score0(double[] data) {
    // Example: data[0]=20000 with data[34] outside GRPSPLIT4 and data[9]=3 returns 1, and
    // data[9]=10 returns 0. When data[0] is below the split and data[36]=2000, only GRPSPLIT3
    // membership of data[45] decides the result.
    double pred = (data[0] < 15152.5 /* C1 */ ?
      (data[36] < 1936.5 /* C37 */ ?
        (data[30] < 0.009765625931322575 /* C31 */ ?
          (data[29] < 0.01562500186264515 /* C30 */ ?
            (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) /* C45 */ ?
              1 :
              0
          ) :
            (data[1] < 443.5 /* C2 */ ?
              (data[85] < 0.5 /* C86 */ ?
                (data[38] < 305.5 /* C39 */ ?
                  (data[71] < 0.5 /* C72 */ ?
                    (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) /* C49 */ ?
                      (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45]) /* C46 */ ?
                        1 :
                        0
                    ) :
                      0
                  ) :
                    0
                ) :
                  1
              ) :
                1
            ) :
              0
          )
        ) :
          0
      ) :
        (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[45]) /* C46 */ ?
          1 :
          0
        )
    ) :
      (GenModel.bitSetContains(GRPSPLIT4, 76, (int) data[34]) /* C35 */ ?
        1 :
        (data[9] < 6.5 /* C10 */ ?
            1 :
            0
        )
      )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,7,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,16,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,4,0,0};
  public static final byte[] GRPSPLIT4 = new byte[]{1};
}
