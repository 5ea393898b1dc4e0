/*
 * Scores one row through a tree of numeric thresholds only, returning 0.0 or 1.0. data[25] splits
 * first at 0.2084961: below it, data[8] under 19 gives 0.0 and larger values test columns 96, 12
 * and 30; otherwise data[9] at 36.5 chooses between columns 50 and 21 or a deeper path over 21,
 * 11, 25, 29, 27 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_56_class_3 {
  static final double score0(double[] data) {
    double pred = (data[25] < 0.2084961235523224f) ?
        (data[8] < 19.0f) ?
            0.0f :
            (data[96] < 0.5f) ?
                (data[12] < 2.0f) ?
                    0.0f :
                    (data[30] < 0.2578125298023224f) ?
                        1.0f :
                        0.0f :
                1.0f :
        (data[9] < 36.5f) ?
            (data[50] < 0.5f) ?
                (data[21] < 0.3867188096046448f) ?
                    0.0f :
                    1.0f :
                0.0f :
            (data[21] < 0.1035156399011612f) ?
                (data[11] < 25.5f) ?
                    (data[25] < 0.3630867600440979f) ?
                        1.0f :
                        (data[29] < 0.0937500074505806f) ?
                            (data[27] < 0.9500001072883606f) ?
                                0.0f :
                                1.0f :
                            0.0f :
                    (data[1] < 5094.0f) ?
                        1.0f :
                        0.0f :
                1.0f;
    return pred;
  }
}
