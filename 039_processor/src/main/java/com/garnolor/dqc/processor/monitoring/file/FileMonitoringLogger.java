/*
 * Writes monitoring counters from a shared repository as semicolon-separated lines, both to a file
 * and, when a console stream is given, to the console as well. beforeStart writes a start header.
 * run then loops on a thread, taking a snapshot of the counter groups each interval and printing
 * each group's difference from the previous snapshot. stop ends the loop and prints the complete
 * current values of every group, followed by a stop header. Nested groups are walked recursively,
 * and each counter's group path is joined with "/".
 */
package com.garnolor.dqc.processor.monitoring.file;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.monitoring.NumCounter;

import java.io.PrintStream;
import java.util.Date;

/**
 * This class periodically (every loggingIntervalInMillis millisecond) output's the monitoring about batch to the output streams.
 */
public class FileMonitoringLogger implements Runnable{

    private MonitoringRuntimeRepository monitoring;

    /**
     * Set by stop() on the caller's thread and read by the run loop on the logger thread.
     */
    private boolean stopped = false;
    private PrintStream console;
    private PrintStream outputFile;
    private int loggingIntervalInMillis;
    private static String GROUP_DELIMITER = "/";
    private static String COLUMN_DELIMITER = ";";
    private static String HEADER_START = "**** ";
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static ThreadSafeSimpleDateFormat dateFormatter = new ThreadSafeSimpleDateFormat(DATE_FORMAT);


    private static void appendDate(StringBuffer buf, long dateLong) {
        buf.append(dateFormatter.format(new Date(dateLong)));
    }

    private static String dateToString() {
        return dateFormatter.format(new Date());
    }

    /**
     * Writes a bare header marker, used as a visual separator before each block of lines.
     */
    private void println(){
        if(console != null){
            console.println(HEADER_START);
        }
        outputFile.println(HEADER_START);
    }

    /**
     * Every line goes to the file; it goes to the console only when a console stream was supplied.
     */
    private void println(String msg){
        if(console != null){
            console.println(msg);
        }
        outputFile.println(msg);
    }

    public FileMonitoringLogger(MonitoringRuntimeRepository monitoring, PrintStream console, PrintStream outputFile, int loggingIntervalInMillis) {
        this.monitoring = monitoring;
        this.console = console;
        this.outputFile = outputFile;
        this.loggingIntervalInMillis = loggingIntervalInMillis;
    }

    /**
     * Must be called before start. Safe to start thread now.
     */
    public void beforeStart(){
        println(HEADER_START + "Batch started at:" + dateToString());
    }

    /** Call this when batch is finished. */
    public void stop(){
        stopped = true;
        println();
        String stoppedDateString = dateToString();
        println(HEADER_START + "Final state at: " + stoppedDateString);
        // The final block prints the full current values, not differences, so the totals appear
        // even though the loop only logs deltas.
        printGroups(stoppedDateString, monitoring.getCopyOfGroups());
        println(HEADER_START + "Batch stopped at:" + stoppedDateString);
    }

    @Override
    public void run(){
       try{
            // Stays null on the first pass, so the first cycle prints only the timestamp header
            // and no counter lines.
            CounterGroup[] prevGroups  = null;
            while(!stopped){
                CounterGroup[] groups = monitoring.getCopyOfGroups();
                println();
                String loggedAtTimeString = dateToString();
                println(HEADER_START + loggedAtTimeString);
                // Each group is compared with the snapshot taken one interval earlier, so the
                // values printed are per-interval changes.
                printGroups(loggedAtTimeString, "", groups, prevGroups);
                prevGroups = groups;
                // The stopped flag is checked only after the sleep, so the loop can take up to one
                // full interval to notice stop().
                Thread.sleep(loggingIntervalInMillis);
            }


       }catch (InterruptedException e) {
            // Wraps an interruption in an unchecked exception, which ends the logger thread.
            throw new RuntimeException(e);
        }
    }

    /**
     * Pairs the current and previous groups by array index, so both snapshots are assumed to list
     * their groups in the same order and with at least as many entries in prevGroups.
     */
    private void printGroups(String loggedAtTimeString, String superGroups, CounterGroup[] groups, CounterGroup[] prevGroups) {
        for(int i = 0; i < groups.length; i++){
            if(prevGroups != null){
                printCounterGroup(loggedAtTimeString, superGroups, groups[i].getDiff(prevGroups[i]), groups[i].getId().getPartName());
            }
        }
    }

    /**
     * Prints the groups exactly as they are, with no diff, and is used for the final state.
     */
    private void printGroups(String loggedAtTimeString, CounterGroup[] groups){
        for(int i = 0; i < groups.length; i++){
            printCounterGroup(loggedAtTimeString, "", groups[i], groups[i].getId().getPartName());
        }
    }

    /**
     * Builds the columns time;value;unit;date;max;path/name;partName. For example, a non-date
     * counter with value 42 under path /a/b, named c, with max 0 gives
     * "<time>;42;<unit>;;0;/a/b/c;<part>".
     */
    private void printOneRecord(String loggedAtTimeString, long longValue, BaseCounter.Unit unit,
            String groupsNamespace, String counterName, long maxValue, String groupPartName){
        StringBuffer r = new StringBuffer(loggedAtTimeString);
        r.append(COLUMN_DELIMITER);
        //Empty if it is date
        if(!unit.equals(BaseCounter.Unit.DATE)) {
            r.append(longValue);
        }
        r.append(COLUMN_DELIMITER).append(unit);
        r.append(COLUMN_DELIMITER);
        //Fill existing date
        if(unit.equals(BaseCounter.Unit.DATE) && longValue != 0) {
            appendDate(r, longValue);
        }

        r.append(COLUMN_DELIMITER);
        r.append(maxValue);
        r.append(COLUMN_DELIMITER).append(groupsNamespace);
        r.append(GROUP_DELIMITER).append(counterName);
        r.append(COLUMN_DELIMITER).append(groupPartName);
        println(r.toString());
    }

    /**
     * A null group is skipped, because a diff can return null for a group missing from the
     * snapshot.
     */
    private void printCounterGroup(String loggedAtTimeString, String superGroups, CounterGroup group, String groupPartName) {
        if(group == null){
            //This group is missing in snapshot.
            return;
        }
        // Builds the path one level at a time: starting from "" with group "x", child counters get
        // "/x", and a subgroup "y" under it gets "/x/y".
        StringBuffer superGroupsBuf = new StringBuffer(superGroups);
        superGroupsBuf.append(GROUP_DELIMITER).append(group.getId().getName());
        // Subgroups are printed before this group's own counters. The part name of the top-level
        // group is passed down unchanged to every nested line.
        for(int i = 0; i < group.getGroups().length; i++){
            printCounterGroup(loggedAtTimeString, superGroupsBuf.toString(), group.getGroups()[i], groupPartName);
        }
        NumCounter[] numCounters = group.getNumCounters();
        for(int i = 0; i < numCounters.length; i++){
            // Plain counters have no maximum, so 0 is written in the max column.
            printOneRecord(loggedAtTimeString, numCounters[i].getValue(), numCounters[i].getUnit(), superGroupsBuf.toString(), numCounters[i].getName(), 0, groupPartName);
        }
        IncrementalNumCounter[] incCounters = group.getIncNumCounters();
        for(int i = 0; i < incCounters.length; i++){
            printOneRecord(loggedAtTimeString, incCounters[i].getValue(), incCounters[i].getUnit(), superGroupsBuf.toString(), incCounters[i].getName(), incCounters[i].getMaxValue(), groupPartName);
        }
    }


}
