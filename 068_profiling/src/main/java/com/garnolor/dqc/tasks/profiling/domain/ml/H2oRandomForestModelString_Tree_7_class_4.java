/*
 * Scores a row with one decision tree that returns exactly 0.0 or 1.0. Several right-hand branches
 * exit early: membership of data[48], data[45] or data[49] in their sets, or data[60] at 0.5 or
 * more, returns 1.0, while data[71] at 0.5 or more or data[2] at 223.5 or more returns 0.0. The
 * remaining rows face a long chain of threshold and bit-set tests. On that chain data[2],
 * data[22], data[45] and data[47] are each tested twice, which narrows them to bands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_4 {
  /**
   * The root reads data[48] and deeper tests read up to data[82], so a short array throws
   * ArrayIndexOutOfBoundsException once a missing index is reached. NaN fails every < test, so a
   * NaN data[60] returns 1.0 and a NaN data[71] returns 0.0.
   */
  static final double score0(double[] data) {
    // Worked cases: data[22] = 0.012 fails the first data[22] test but is below 0.014983145 and
    // gives 1.0, while 0.02 gives 0.0, so only the band from 0.01107595 up to 0.014983145 scores
    // there. At the bottom, 1.0 needs data[2] below 11, data[27] below 0.50000006 and data[41]
    // below 28.5; for example data[2] = 5, data[27] = 0 and data[41] = 10 once the upper tests
    // pass. With data[82] at 0.5 or more, data[1] below 70.5 alone decides 1.0.
    double pred = (
      !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
        (
          data[60] < 0.5F ?
            (
              !GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[45] ) ?
                (
                  data[71] < 0.5F ?
                    (
                      data[2] < 223.5F ?
                        (
                          !GenModel.bitSetContains( GRPSPLIT2, 0,(int)data[49] ) ?
                            (
                              data[82] < 0.5F ?
                                (
                                  GenModel.bitSetContains( GRPSPLIT3, 0,(int)data[35] ) ?
                                    (
                                      !GenModel.bitSetContains( GRPSPLIT4, 25,(int)data[31] ) ?
                                        (
                                          data[22] < 0.01107595F ?
                                            (
                                              !GenModel.bitSetContains( GRPSPLIT5, 0,(int)data[47] ) ?
                                                (
                                                  GenModel.bitSetContains( GRPSPLIT6, 0,(int)data[45] ) ?
                                                    (
                                                      GenModel.bitSetContains( GRPSPLIT7, 0,(int)data[47] ) ?
                                                        (
                                                          data[2] < 11.0F ?
                                                            (
                                                              data[27] < 0.50000006F ?
                                                                (
                                                                  data[41] < 28.5F ?
                                                                    (
                                                                      1.0F
                                                                    )
                                                                    :
                                                                    (
                                                                      0.0F
                                                                    )
                                                                )
                                                                :
                                                                (
                                                                  0.0F
                                                                )
                                                            )
                                                            :
                                                            (
                                                              0.0F
                                                            )
                                                        )
                                                        :
                                                        (
                                                          0.0F
                                                        )
                                                    )
                                                    :
                                                    (
                                                      0.0F
                                                    )
                                                )
                                                :
                                                (
                                                  data[28] < 0.17500003F ?
                                                    (
                                                      1.0F
                                                    )
                                                    :
                                                    (
                                                      0.0F
                                                    )
                                                )
                                            )
                                            :
                                            (
                                              data[22] < 0.014983145F ?
                                                (
                                                  1.0F
                                                )
                                                :
                                                (
                                                  0.0F
                                                )
                                            )
                                        )
                                        :
                                        (
                                          1.0F
                                        )
                                    )
                                    :
                                    (
                                      0.0F
                                    )
                                )
                                :
                                (
                                  data[1] < 70.5F ?
                                    (
                                      1.0F
                                    )
                                    :
                                    (
                                      0.0F
                                    )
                                )
                            )
                            :
                            (
                              1.0F
                            )
                        )
                        :
                        (
                          0.0F
                        )
                    )
                    :
                    (
                      0.0F
                    )
                )
                :
                (
                  1.0F
                )
            )
            :
            (
              1.0F
            )
        )
        :
        (
          1.0F
        )
    );
    return pred;
  }
  /**
   * Root set on the truncated data[48]; the test is negated, so members return 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 2, 0, 0, 0 };
  /**
   * Negated test on the truncated data[45]: members return 1.0 and non-members continue to
   * data[71].
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-128, 0, 0, 0};
  /**
   * Negated test on the truncated data[49]: members return 1.0 and non-members continue to
   * data[82].
   */
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, -128, 0};
  /**
   * Tested on the truncated data[35] with offset 0; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0};
  /**
   * Seven bytes long and passed with offset 25, while the other sets in this tree use offset 0. It
   * is tested negated on the truncated data[31], so members return 1.0.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { 1, 0, 0, 0, 0, 0, 2};
  /**
   * Negated test on the truncated data[47] once data[22] is below 0.01107595. Members go to
   * data[28], where a value below 0.17500003 gives 1.0.
   */
  public static final byte[] GRPSPLIT5 = new byte[] { 0, 0, 0, 5};
  /**
   * Second test on data[45], this time positive, so a row must miss GRPSPLIT1 and hit this set to
   * go on.
   */
  public static final byte[] GRPSPLIT6 = new byte[] { 1, 0, 0, 0};
  /**
   * Second test on data[47], positive, so a row must miss GRPSPLIT5 and hit this set to reach the
   * data[2] below 11 test.
   */
  public static final byte[] GRPSPLIT7 = new byte[] { 1, 0, 0, 0};
}
