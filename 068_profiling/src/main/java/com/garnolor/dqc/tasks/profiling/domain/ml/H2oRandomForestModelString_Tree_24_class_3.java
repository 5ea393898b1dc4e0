package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree 24 for class 3; score0 walks nested comparisons and returns one leaf value.
 */
class H2oRandomForestModelString_Tree_24_class_3 {
  static final double score0(double[] data) {
    // The outer test routes data[29] values at or above 0.7451173 straight to 0.0.
    double pred = (data[29] < 0.7451173067092896 /* not isnan */ ?
        ((data[5] < 18.78318214416504 /* not isnan */ ?
            (data[25] < 0.4023438096046448 /* not isnan */ ? 0.0f :
            (data[23] < 0.2734375298023224 /* not isnan */ ? 0.0f : 1.0f) ) :
            (data[29] < 0.5617485642433167 /* not isnan */ ?
            (data[23] < 0.4960938096046448 /* not isnan */ ? (data[6] < 33.5 /* not isnan */ ? (data[28] < 0.7421884536743164 /* not isnan */ ? 0.0f : 1.0f) : 0.0f) : (data[66] < 0.5 /* not isnan */ ? (data[14] < 0.3281250596046448 /* not isnan */ ?
            (data[50] < 0.5 /* not isnan */ ? (data[26] < 0.27500003576278687 /* not isnan */ ? (data[37] < 999.5 /* not isnan */ ? 1.0f : 0.0f) : 0.0f) : 0.0f) :
            0.0f ) : 0.0f)) : 1.0f)) ) : 0.0f);
    return pred;
  }
}
