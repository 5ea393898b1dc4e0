package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.expressions.model.data.IObject;

/**
 * Class provides simple read/write access to values of variables by variable ID.
 *
 */
public interface IVariableData {

    
    /**
     * No-op variable store: writes are discarded and reads see nothing, so it fits only
     * expressions that use no variables.
     */
    IVariableData EMPTY = new IVariableData() {
        
        // Discards the value, so a later read does not see it.
        @Override
        public void setVariable(int id, Object value) {
            
        }
        
        // Returns null for every id, even right after setVariable with the same id.
        @Override
        public Object getVariable(final int id, final IObject[] records, final IExpressionEvaluationContext context) {
            return null;
        }
    };
    
    /**
     * Read value of selected variable.
     * 
     * @param id id of requested variable
     * @param records records used by the expression, some of records might be None, based on actual block context
     * @param context context for evaluation
     * @return value of selected variable
     */
    Object getVariable(final int id, final IObject[] records, final IExpressionEvaluationContext context);
    
    /**
     * Set value of selected variable.
     * 
     * @param id id of requested variable
     * @param value value to store
     */
    void setVariable(int id, Object value);
    
}
