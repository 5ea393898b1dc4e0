/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[30] must not be below
 * about 0.521, data[10] must equal exactly 1.0 and data[2] must be below 279.5. After that,
 * data[9], data[6], data[26] and data[12] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_10 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.5209961533546448F) preds = 0.0F;
    else {
      if(data[10] != 1.0F) preds = 0.0F;
      else {
        if(data[2] < 279.5F) {
          if(data[9] < 11.5F) preds = 0.0F;
          else {
            if(data[6] < 33.5F) {
              if(data[26] < 0.1093750149011612F) {
                if(data[12] < 4.5F) preds = 1.0F;
                else               preds = 0.0F;
              } else
                preds = 1.0F;
            } else
              preds = 1.0F;
          }
        } else
          preds = 0.0F;
      }
    }
    return preds;
  }
}
