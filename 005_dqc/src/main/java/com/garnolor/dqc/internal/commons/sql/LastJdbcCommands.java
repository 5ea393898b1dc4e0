package com.garnolor.dqc.internal.commons.sql;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds at most CAPACITY recent commands, with the newest at index 0.
 */
public class LastJdbcCommands {
    
    private static final int CAPACITY = 10;
    
    private LinkedList<JdbcCommand> lastCmds = new LinkedList<JdbcCommand>();
    
    public LastJdbcCommands() {
    }
    
    public synchronized JdbcCommand[] getCommands() {
        return lastCmds.toArray(new JdbcCommand[lastCmds.size()]);
    }
    
    public void addCommand(String command) {
        addCommand(new JdbcCommand(command));
    }
    
    public synchronized void addCommands(List<String> cmds) {
        int freeSlotsCount = CAPACITY - lastCmds.size();
        // Drops just enough of the oldest entries to make room. Example: 7 held and 5 new gives 3
        // free slots, so min(7, 2) = 2 are removed. With 15 new, all 7 are removed and only the
        // last 10 are kept.
        int removeSlotsCount = Math.max(Math.min(lastCmds.size(), cmds.size() - freeSlotsCount), 0);
        for (int i = 0; i < removeSlotsCount; i++) {
            lastCmds.removeLast();
        }
        
        int insertCount = Math.min(CAPACITY, cmds.size());
        for (int i = 0; i < insertCount; i++) {
            // Each item is inserted at the front in list order, so the last element of cmds ends
            // up at index 0.
            lastCmds.add(0, new JdbcCommand(cmds.get(cmds.size()-insertCount+i)));
        }
    }
	
	public synchronized void addCommand(JdbcCommand command) {
	    // A command equal to the newest entry is skipped, so repeated runs are stored once.
	    // addCommands does not skip duplicates.
	    if (lastCmds.size() > 0 && lastCmds.get(0).equals(command)) {
	        return;
	    }
	    if (lastCmds.size() == CAPACITY) {
	        lastCmds.removeLast();
	    }
	    lastCmds.add(0, command);
	}


}
