/*
 * Scores a row with a purely numeric tree that returns 0.0 or 1.0, splitting first on data[20].
 * The test data[11] == 13 sits inside the branch where data[11] < 15.5, so only that value reaches
 * the data[41] check. Example: data[20]=0.1, data[9]=40, data[4]=4000 and data[1]=400 give 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_3 {
  static final double score0(double[] data) {
    double pred = (     (data[ 20] < 0.063476569950580597f )
            ? ( (data[ 37] < 410.5)
            ? ( (data[ 12] < 7.5 )
            ? ( (data[ 5] < 36.566364288330078f )
            ? ( (data[ 11] < 15.5 )
            ? ( (data[ 11] == 13)
            ? ( (data[ 41] < 4.5 )
            ? ( (data[ 95] < 0.5 )
            ? 0.0f
            : 1.0f )
            : 0.0f )
            : 0.0f )
            : ( (data[ 37] < 308.5)
            ? 0.0f
            : 1.0f ) )
            : ( (data[ 23] < 0.25000002980232239f )
            ? 0.0f
            : ( (data[ 7] < 1.4194153547286987f )
            ? 0.0f
            : 1.0f ) ) )
            : ( (data[ 37] < 140.5)
            ? 0.0f
            : 1.0f ) )
            : 0.0f )
            : ( (data[ 9] < 31.0 )
            ? 0.0f
            : ( (data[ 4] < 4273.5)
            ? ( (data[ 1] < 333.0 )
            ? 0.0f
            : 1.0f )
            : 0.0f ) ) );
    return pred;
  }
}
