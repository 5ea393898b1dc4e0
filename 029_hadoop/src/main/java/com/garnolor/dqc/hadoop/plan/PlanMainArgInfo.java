/*
 * Holds the parsed command-line options for a plan run together with the positional plan files.
 * parseOptions fills the options object through Getopt and records the leftover arguments as
 * plans. When a command file is named, it rejects any other arguments and then reads that file
 * through the inherited readCommandFile. Parse failures are recorded as an invalid state with a
 * message and optional cause rather than thrown, and the instance is returned for chaining.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.processor.bin.CifProcessor;

public class PlanMainArgInfo<O extends OptionsBase> extends CifProcessor.ArgumentsInfo {
    private final O options;
    private String[] plans;

    public PlanMainArgInfo(O options) {
        this.options = options;
    }

    public String[] getPlans() {
        return plans;
    }

    public void setPlans(String[] plans) {
        this.plans = plans;
    }

    public O getOptions() {
        return options;
    }

    /**
     * Appends the positional plan file to the usage text of the options.
     */
    public String usage() {
        return options.usage() + " planFile";
    }

    @Override
    protected PlanMainArgInfo<O> parseOptions(String[] args) {
        try {
            // Getopt fills the options object and returns the arguments that were not options,
            // which become the plan files.
            String[] plans = Getopt.getopt(args, getOptions());
            setPlans(plans);
        } catch (GetoptException e) {
            setErrorMessage("Cannot parse command line arguments.");
            setErrorCause(e);
            setValid(false);
            return this;
        }
        // A lone commandFile option leaves one entry (name=value) or two entries, taken here to be
        // the option and its value; any other count means extra options were mixed in.
        if ((getOptions().getCommandFile() != null) && (args.length != 1) && (args.length != 2)) {
            setErrorMessage("You cannot specify other options when commandFile option used.");
            setValid(false);
            return this;
        }

        // Without a command file, the command-line parse is final. With one, the file is read
        // next, and any exception there marks the arguments invalid.
        if (getOptions().getCommandFile() == null) {
            return this;
        }

        try {
            readCommandFile(getOptions().getCommandFile());
            return this;
        } catch (Exception e) {
            setErrorMessage("Cannot parse command line arguments given by command file.");
            setErrorCause(e);
            setValid(false);
            return this;
        }
    }
}
