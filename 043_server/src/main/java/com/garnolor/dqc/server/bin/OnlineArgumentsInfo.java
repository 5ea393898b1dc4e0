package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.processor.bin.CifProcessor;

/**
 * Online console command line: the parsed options plus the remaining positional words, where the
 * first word is the command name.
 */
public final class OnlineArgumentsInfo extends CifProcessor.ArgumentsInfo {

    private String[] commands;
    private CommandLineOptions options;

    /**
     * The resources come from the plugin configuration singleton, so an instance can only be built
     * after that configuration exists.
     */
    private final IMessageResources res = PluginConfiguration.getInstance().getMessageResources();

    public OnlineArgumentsInfo() {
        options = new CommandLineOptions();
    }

    public OnlineArgumentsInfo(String[] commands) {
        // parseOptions builds a fresh instance, so its options, commands and parse result are copied
        // here. This instance keeps the positional words left after option parsing as its commands.
        OnlineArgumentsInfo argumentInfo = (OnlineArgumentsInfo) parseOptions(commands);
        this.commands = argumentInfo.getCommands();
        options = argumentInfo.getOptions();
        setValid(argumentInfo.isValid());
        setErrorMessage(argumentInfo.getErrorMessage());
        setErrorCause(argumentInfo.getErrorCause());
    }

    public String[] getCommands() {
        return commands;
    }

    public void setCommands(String[] commands) {
        this.commands = commands;
    }

    public CommandLineOptions getOptions() {
        return options;
    }

    /**
     * Parses online console command line and returns object that represents it.
     *
     * @param args incoming command line
     * @return Object representation of command line
     */
    @Override
    protected CifProcessor.ArgumentsInfo parseOptions(String[] args) {
        OnlineArgumentsInfo argInfo = new OnlineArgumentsInfo();
        try {
            // Getopt fills the options object and returns the words that are not options. Those
            // words become the commands.
            argInfo.setCommands(Getopt.getopt(args, argInfo.getOptions()));
        } catch (GetoptException e) {
            argInfo.setErrorMessage(res.getMessage("online.console.parseError1"));
            argInfo.setErrorCause(e);
            argInfo.setValid(false);
            return argInfo;
        }

        /* two cases, either file with arguments only or just normal way of parsing options */
        if (argInfo.getOptions().getCommandFile() != null
                && !(args.length == 1 || (args.length == 2 && args[0].replaceFirst("^--?", "").equals("commandFile")))) {
            argInfo.setErrorMessage(res.getMessage("online.console.optionsError"));
            argInfo.setValid(false);
            return argInfo;
        } else if (argInfo.getOptions().getCommandFile() == null) {
            return argInfo;
        }
        try {
            // With a command file, the result comes entirely from reading that file, and
            // everything else parsed so far is discarded.
            return readCommandFile(argInfo.getOptions().getCommandFile());
        } catch (Exception e) {
            argInfo.setErrorMessage(res.getMessage("online.console.parseError2"));
            argInfo.setErrorCause(e);
            argInfo.setValid(false);

            return argInfo;
        }
    }
}
