/*
 * Scores one row with a single decision tree over the feature array, using three category sets,
 * GRPSPLIT0 to GRPSPLIT2, for lookups on data[34], data[47] and data[48]. The leaves are 0 or 1
 * except for 0.2857143 on the data[47] lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_14 {
  static final double score0(double[] data) {
    double pred;
    if(data[39] < 25.5) {
      if(data[37] < 956.5) {
        // This lookup uses offset 73 with a one-byte set, unlike the zero offsets used elsewhere
        // in this tree.
        if(!GenModel.bitSetContains(GRPSPLIT0, 73, (int)data[34])) {    pred = 0.0F;
        } else {    pred = 1.0F;    }
      } else {
        if(data[50] < 0.5) {
          if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {    pred = 0.0F;
          } else {    pred = 0.2857143F;    }
        } else {    pred = 0.0F;    }
      }
    } else {
      if(data[9] < 17.5) {
        if(data[27] < 0.4882813096046448) {
          if(data[39] < 41.5) {
            if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])) {
              if(data[9] < 10.5) {
                // Only a data[38] equal to 5 gives 1 here; any other value, NaN included, gives 0.
                if(data[38] != 5.0) {    pred = 0.0F;
                } else {    pred = 1.0F;    }
              } else {    pred = 1.0F;    }
            } else {    pred = 1.0F;    }
          } else {
            if(data[41] < 191.0) {
              if(data[4] < 799.5) {    pred = 1.0F;
              } else {
                if(data[75] < 0.5) {
                  // A data[38] equal to 4 goes on to a data[4] cut, so only data[4] values in
                  // [799.5, 850.5) give 1 on this path.
                  if(data[38] != 4.0) {    pred = 0.0F;
                  } else {
                    if(data[4] < 850.5) {    pred = 1.0F;
                    } else {    pred = 0.0F;    }
                  }
                } else {    pred = 0.0F;    }
              }
            } else {
              if(data[2] < 893.0) {    pred = 0.0F;
              } else {    pred = 1.0F;    }
            }
          }
        } else {    pred = 0.0F;    }
      } else {    pred = 0.0F;    }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = {0, 0, 16, 0};
}
