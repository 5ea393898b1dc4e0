/*
 * Supplies the SQL templates for per-pid work-table joins against the reference repository, with a
 * built-in default set and an external commands file that the base class locates through
 * getCommandsFile. Each template uses brace placeholders that names.formatSql resolves before a
 * statement is created on a connection, with pid as its only parameter. DISTKEY copies qualifying
 * keys from the wdkey work table into wkey, EXPANDPKS reads wkey to fill wpk with matching primary
 * keys, the JOIN commands read through wpk and wdkey, and the CLEAR commands delete one pid's work
 * rows. So EXPANDPKS sees only keys that DISTKEY has already written for the same pid. The add
 * methods feed three counters through addCount in the base class.
 */
package com.garnolor.dqc.rjoin.repository;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.unify.common.DbRepositoryCommandsBase;
import com.garnolor.dqc.unify.common.DbRepositoryCommandsConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

public class RefRepositoryCommands extends DbRepositoryCommandsBase
{
    private static final String PROP_COMMANDS_FILE = "refRepositoryCommandsFile";
    private static final String IMPLICIT_FILE = "refRepository.xml";
    /**
     * Default command set passed to every instance's base constructor; it is filled once by the
     * static block below.
     */
    private static final DbRepositoryCommandsConfig.CommandsSet DEFAULT = new DbRepositoryCommandsConfig.CommandsSet();
    /**
     * Parameter names handed to createSqlStatement; every template binds :pid.
     */
    private static final Collection<String> EXP_PARAMS = Arrays.asList("pid");
    
    static
    {
        // DISTKEY keeps a key only when kcnt has no count for it, the wdkey count is negative, or
        // the kcnt count is below the wdkey count. For example, wdkey cnt 5 against kcnt cnt 3 is
        // kept, and 2 against 3 is not. JOINKEYS uses a LEFT JOIN, so a pk that has no keys rows
        // still returns a row with a null ukey.
        DEFAULT.setCommands(new DbRepositoryCommandsConfig.Command[] {
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.JOINDATA,
                "SELECT d.pk, d.fmid{*, d.data#} FROM {wpk} t {nolock} INNER JOIN {data} d {nolock} ON (d.pk = t.pk AND t.pid = :pid) ORDER BY t.pk"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.JOINKEYS,
                "SELECT t.pk, k.ukey FROM {wpk} t {nolock} INNER JOIN {data} d {nolock} ON (d.pk = t.pk AND t.pid = :pid) LEFT JOIN {keys} k {nolock} ON (k.pk = d.pk) ORDER BY t.pk"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.JOINEXPK,
                "SELECT k.pk, k.ukey FROM {wpk} t {nolock} INNER JOIN {keys} k {nolock} ON (k.pk = t.pk AND t.pid = :pid) INNER JOIN {wkey} w {nolock} ON (w.ukey = k.ukey AND w.pid = :pid) ORDER BY t.pk"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.JOINKCNT,
                "SELECT t.ukey, c.ukey FROM {wdkey} t {nolock} LEFT JOIN {kcnt} c {nolock} ON c.ukey = t.ukey WHERE t.pid = :pid"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.DISTKEY,
                "INSERT INTO {wkey} (pid, ukey) SELECT DISTINCT :pid, t.ukey FROM {wdkey} t {nolock} LEFT JOIN {kcnt} c {nolock} ON c.ukey = t.ukey WHERE pid = :pid AND (c.cnt IS NULL OR t.cnt < 0 OR c.cnt < t.cnt)"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.EXPANDPKS,
                "INSERT INTO {wpk} (pid, pk) SELECT DISTINCT :pid, k.pk FROM {wkey} t {nolock} JOIN {keys} k {nolock} ON (k.ukey = t.ukey AND t.pid = :pid)"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.CLEARWPK,
                "DELETE FROM {wpk} WHERE pid = :pid"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.CLEARWDKEY,
                "DELETE FROM {wdkey} WHERE pid = :pid"),
            new DbRepositoryCommandsConfig.Command(RefRepositoryCommand.CLEARWKEY,
                "DELETE FROM {wkey} WHERE pid = :pid")
        });
    }
    
    /**
     * Resolves the brace placeholders in templates; it is applied on every getCommand call.
     */
    private final RefRepositoryObjects names;
    
    public RefRepositoryCommands(String id, RefRepositoryObjects names)
    {
        super(id, DEFAULT);
        this.names = names;
    }
    
    public boolean isConfigured(RefRepositoryCommand id)
    {
        return isConfigured(id.toString());
    }
    
    /**
     * Looks up the configured variant for the enum name, formats its template with the table
     * names, and prepares it on the given connection.
     */
    public ISqlStatement getCommand(RefRepositoryCommand id, Connector conn) throws Exception
    {
        CommandVariantRuntime cvr = getVariant(id.toString());
        // No variant for this id means the command is missing from both the defaults and the
        // commands file.
        if (cvr == null)
            throw new IllegalStateException("Could not get command variant for '" + id.toString() + "'");
        return conn.createSqlStatement(names.formatSql(cvr.getTemplate()), EXP_PARAMS);
    }
    
    protected File getCommandsFile(String id)
    {
        // Lookup order is the id-qualified property, then the plain property, then
        // refRepository.xml; for id "r1" the first key checked is "r1.refRepositoryCommandsFile".
        String fileName = RuntimeProperties.getProperty(id + "." + PROP_COMMANDS_FILE, null);
        if (fileName == null)
            fileName = RuntimeProperties.getProperty(PROP_COMMANDS_FILE, null);
        if (fileName == null)
            fileName = IMPLICIT_FILE;
        return new File(fileName);
    }
    
    /**
     * Array positions are the indexes used by addDKey (0), addPk (1) and addKey (2), so reordering
     * this array would swap which counter each method updates.
     */
    protected String[] getCounterColumns()
    {
        return new String[] { RefRepositoryObjects.WT_DKEY, RefRepositoryObjects.WT_PKS, RefRepositoryObjects.WT_KEY };
    }
    
    public void addDKey(int count)
    {
        addCount(0, count);
    }
    
    public void addPk(int count)
    {
        addCount(1, count);
    }
    
    public void addKey(int count)
    {
        addCount(2, count);
    }
}
