/*
 * Returns a leaf value of a fixed decision tree using only threshold and equality tests on the
 * feature row, so it needs no bit-set tables and no GenModel import.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_28_class_15 {
  static final double score0(double[] data) {
    // On the side where data[37] is 966.5 or more, data[1] is split twice: a value below 997.5
    // gives -0.10051851, and further down 3036.0 separates the last two leaves.
    double pred = ((data[37] < 966.5)
        ?((!(data[10] == 2.0))
            ?((data[7] < 1.9412592649459839)
                ?((data[12] < 3.5)
                    ?((data[71] < 0.5)
                        ?-0.09592066f
                        :-0.096730426f)
                    :-0.09664821f)
                :((data[29] < 0.5273438096046448)
                    ?((data[3] < 26.0)
                        ?-0.096241266f
                        :-0.09575315f)
                    :0.10630186f))
            :0.073051155f)
        :((data[1] < 997.5)
            ?-0.10051851f
            :((data[27] < 0.011718750931322575)
                ?0.08088492f
                :((data[8] < 8.5)
                    ?-0.096208625f
                    :((data[1] < 3036.0)
                        ?-0.09570728f
                        :-0.09594818f)))));
    return pred;
  }
}
