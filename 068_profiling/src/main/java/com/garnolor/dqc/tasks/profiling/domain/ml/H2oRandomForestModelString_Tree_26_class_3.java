/*
 * Scores one row with one decision tree, splitting first on data[9] at 39.5; below that, a few
 * threshold cuts give 0 or 1 directly, while above it a long chain passes through the GRPSPLIT0
 * lookup on data[49]. Every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_3 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 39.5) {
      if(data[20] < 0.0732421949505806) {
        if(data[8] < 21.5) {    pred = 0.0F;
        } else {
          if(data[30] < 0.8203126192092896) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        }
      } else {
        if(data[24] < 0.5839844346046448) {    pred = 1.0F;
        } else {    pred = 0.0F;    }
      }
    } else {
      // Every 1 on this side lies behind data[4] below 1627.5, data[27] at least about 0.178,
      // data[6] below 77.5, data[22] below about 0.0052 and membership of data[49] in GRPSPLIT0.
      if(data[4] < 1627.5) {
        if(data[27] < 0.1777343899011612) {    pred = 0.0F;
        } else {
          if(data[6] < 77.5) {
            if(data[22] < 0.005191851872950792) {
              if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {    pred = 0.0F;
              } else {
                if(data[20] < 0.5750000476837158) {
                  // A data[95] value of 0.5 or more returns 1 without the remaining data[12],
                  // data[14] and data[66] checks.
                  if(data[95] < 0.5) {
                    if(data[12] < 9.5) {
                      if(data[14] < 0.07500000298023224) {
                        if(data[66] < 0.5) {
                          if(data[30] < 0.7250000834465027) {    pred = 1.0F;
                          } else {
                            if(data[51] < 0.5) {    pred = 1.0F;
                            } else {    pred = 0.0F;    }
                          }
                        } else {    pred = 0.0F;    }
                      } else {    pred = 1.0F;    }
                    } else {    pred = 0.0F;    }
                  } else {    pred = 1.0F;    }
                } else {    pred = 0.0F;    }
              }
            } else {    pred = 0.0F;    }
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 0.0F;    }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {1, 1, 0, 16}; // {0,8,28}
}
