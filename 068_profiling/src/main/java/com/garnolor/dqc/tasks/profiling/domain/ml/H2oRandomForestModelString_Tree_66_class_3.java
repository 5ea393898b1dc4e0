/*
 * Decision tree that scores 1.0 whenever data[95] < 0.5 fails. Otherwise data[11] < 19 chooses
 * between a branch on data[26], data[50], data[21] and data[6] and a branch on data[5], data[20],
 * data[1], data[2] and data[24].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_3 {
  static final double score0(double[] data) {
    // Example: data[95]=0, data[11]=10 and data[26]=0.1 fall between the 0.0645 and 0.1668 cuts on
    // data[26] and score 1.0, while data[26]=0.2 scores 0.0. With data[11]=25 and data[5]=20, the
    // result rests on data[20] < 0.5.
    double pred = (       (data[ 95 ] < 0.5f) ?
                             (       (data[ 11 ] < 19.0f) ?
                                        (       (data[ 26 ] < 0.0644531324505806f) ?
                                                   ( data[ 50 ] < 0.5f ?
                                                     (       (data[ 21 ] < 0.1796875149011612f) ?
                                                                0.0f :
                                                                ( data[ 6 ] < 33.5f ? 0.0f : 1.0f ) ) :
                                                     0.0f ) :
                                                   (       (data[ 26 ] < 0.1667785793542862f) ?
                                                              1.0f :
                                                              0.0f ) ) :
                                        ( data[ 5 ] < 36.56636428833008f ? ( data[ 20 ] < 0.5000000596046448f ? 1.0f : 0.0f ) : ( data[ 1 ] < 443.5f ? ( data[ 2 ] < 223.5f ? 0.0f : ( data[ 24 ] < 0.5000000596046448f ? 1.0f : 0.0f ) ) : 0.0f ) ) ) :
                             1.0f );
    return pred;
  }
}
