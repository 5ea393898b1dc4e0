/*
 * Scores one feature row with a single fixed decision tree whose leaves are 0, 1 and the fractions
 * 0.125, 0.5 and 0.875. score0 only reads data. Its three category tests ask
 * GenModel.bitSetContains whether the int-cast value of data[31] or data[47] is in a GRPSPLIT set,
 * and a NaN value casts to 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_14 {
  static final double score0(double[] data) {
    // The root separates rows whose data[11] is exactly 3. Such a row needs data[1] below 222.5 or
    // data[72] of at least 0.5 to score above 0. Example: data[11]=3, data[1]=500 and data[72]=1
    // return 1.
    double pred = (data[11] != 3.0 /* C12 */ ?
      (data[27] < 0.003906250465661287 /* C28 */ ?
        (data[5] < 8.113272666931152 /* C6 */ ?
          (data[25] < 0.01171875186264515 /* C26 */ ?
            (data[76] < 0.5 /* C77 */ ?
              (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) /* C32 */ ?
                (data[58] < 0.5 /* C59 */ ?
                  (data[60] < 0.5 /* C61 */ ?
                    0.125F  :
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
            (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) /* C32 */ ?
              (data[37] < 937.5 /* C38 */ ?
                0 :
                (data[1] < 2031.0 /* C2 */ ?
                  (data[71] < 0.5 /* C72 */ ?
                    0 :
                    0.5F
                  ) :
                    0
                )
              ) :
                0
            )
        ) :
          0
      ) :
        (data[1] < 222.5 /* C2 */ ?
          (data[79] < 0.5 /* C80 */ ?
            (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) /* C48 */ ?
              (data[25] < 0.1093750149011612 /* C26 */ ?
                (data[2] < 2.5 /* C3 */ ?
                  0 :
                  0.875F 
                ) :
                  1
              ) :
                0
            ) :
              0
          ) :
          (data[72] < 0.5 /* C73 */ ?
            0 :
            1
          )
        )
    );
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT1 hold the same bytes but guard different branches.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,32,0};
}
