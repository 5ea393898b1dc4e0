package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

public class JdbcCommand {
    
    public String cmd;
    
    JdbcCommand(String cmd) {
        this.cmd = cmd;
    }
    
    /**
     * Two commands are equal when their texts are equal, including when both are null. hashCode
     * agrees with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JdbcCommand)) {
            return false;
        }
        return ObjectUtils.objectsEqual(cmd, ((JdbcCommand) obj).cmd);
    }
    
    @Override
    public int hashCode() {
        return (cmd == null) ? 0 : cmd.hashCode();
    }
}
