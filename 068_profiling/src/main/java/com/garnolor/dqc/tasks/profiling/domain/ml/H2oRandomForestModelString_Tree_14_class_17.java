/*
 * Maps a row to 0.0 or 1.0 through a fixed decision tree whose tests are all strict less-than
 * comparisons on numeric slots of data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_17 {
  static final double score0(double[] data) {
    // A NaN fails every < test and takes the else side, so a NaN in data[77] returns 1.0 without
    // reading further; data needs at least 79 slots.
    double pred = ((data[77] < 0.5) ? 
      ((data[71] < 0.5) ? 
        ((data[78] < 0.5) ? 
          ((data[9] < 11.5) ? 
            ((data[27] < 0.9843751192092896) ?
              0.0F :
              ((data[16] < 0.0312500037252903) ? 
                ((data[39] < 49.5) ? 
                  ((data[52] < 0.5) ? 
                    ((data[43] < 99.28572082519531) ?
                      0.0F :
                      ((data[5] < 6.5916056632995605) ?
                        0.0F :
                        1.0F)) :
                    0.0F) :
                  0.0F) :
                0.0F)) :
            0.0F) :
          1.0F) :
        0.0F) :
      1.0F);
    return pred;
  }
}
