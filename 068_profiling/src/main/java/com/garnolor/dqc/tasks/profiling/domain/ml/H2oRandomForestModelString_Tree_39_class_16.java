/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. Category-set tests on data[32],
 * data[47] and data[35] and a threshold on data[37] come first, and a row in any of the three sets
 * ends at 1.0. Only rows in none of the sets with data[37] below 820.5 reach the deeper
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_16 {
  static final double score0(double[] data) {
    double preds;
    // The four unbraced ifs nest, and their trailing else clauses pair from the inside out. So the
    // first else gives 1.0 for members of GRPSPLIT2, the braced else gives 0.0 for data[37] at or
    // above 820.5, and the last two give 1.0 for members of GRPSPLIT1 and GRPSPLIT0.
    if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[32])))
      if(!GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[47])))
        if(data[37] < 820.5F)
          if(!GenModel.bitSetContains(GRPSPLIT2,0,(int)(data[35]))) {
            if(data[3] < 90.5F) {
              if(data[27] < 0.9687501192092896F) preds = 0.0F;
              else {
                if(data[3] < 4.5F) {
                  if(data[39] < 8.5F) preds = 0.0F;
                  else {
                    if(data[80] < 0.5F) {
                      if(data[24] < 0.5000000596046448F) {
                        if(data[25] < 0.27500003576278687F) {
                          if(data[0] < 451.5F) preds = 0.0F;
                          else              preds = 1.0F;
                        } else {
                          preds = 0.0F;
                        }
                      } else {
                        preds = 0.0F;
                      }
                    } else {
                      preds = 0.0F;
                    }
                  }
                } else {
                  preds = 0.0F;
                }
              }
            } else {
              if(data[43] < 92.41072082519531F) preds = 0.0F;
              else {
                if(data[82] < 0.5F) {
                  if(data[41] < 5.5F) {
                    if(data[42] < 98.77193450927734F) preds = 1.0F;
                    else {
                      // Example: data[42] = 99.0 passes the 98.77 test above, data[4] = 500 is
                      // below 646, and 99.0 < 99.75 then yields 1.0. With data[42] = 99.8 this
                      // branch would yield 0.0.
                      if(data[4] < 646.0F) {
                        if(data[42] < 99.75125122070312F) preds = 1.0F;
                        else              preds = 0.0F;
                      } else
                        preds = 1.0F;
                    }
                  } else
                    preds = 1.0F;
                } else
                  preds = 0.0F;
              }
            }
          } else
            preds = 1.0F;
        else {
          preds = 0.0F;
        }
      else
        preds = 1.0F;
    else
      preds = 1.0F;
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-82,31,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-128,0,8,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,1,0,0};
}
