/*
 * Right join rule: a row is kept only when the second input supplies a record, and joined data
 * only when the second side has entries.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.model.elements.data.IRecord;

public class RightJoinStrategy extends JoinStrategies {

    public RightJoinStrategy() {
        super("right");
    }

    @Override
    public boolean includeRowFromItems(IRecord[] inRecords) {
        if(inRecords[1] == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean includeJoined(Object[][] joined) {
        return joined[1].length > 0;
    }
}
