/*
 * Provides RUIAN files from the local file system. setup parses the argument array through Getopt
 * into FileProviderOptions, then converts the optional dateFrom text with NamingUtil.DF_YYYYMMDD.
 * On the producer thread, runInit walks each configured path and queues plain files and the direct
 * children of directories. acceptFile keeps only RUIAN XML paths and, when a date is set, only
 * those whose path date is not earlier than it. Streams are opened as plain FileInputStreams.
 */
package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileProvider extends AbstractProvider {
    
    private FileProviderOptions options;
    
    private Date dateFrom;
    
    /**
     * Any parsing error is printed to standard error and reported as false instead of being
     * thrown.
     */
    @Override
    public boolean setup(String[] inputs) {
        try {
            return setup(parseOptions(inputs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean setup(FileProviderOptions options) {
        this.options = options;
        try {
            // Options are stored before the date is parsed. A null dateFrom disables the date
            // filter, and an unparsable value makes setup return false.
            dateFrom = options.getDateFrom() == null ? null : NamingUtil.DF_YYYYMMDD.parse(options.getDateFrom());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private FileProviderOptions parseOptions(String[] inputs) throws Exception {
        FileProviderOptions options = new FileProviderOptions(); 
        Getopt.getopt(inputs, options);
        return options;
    }
    
    @Override
    public void runInit() {
        // Runs on the background thread started by init. addFileLink may block here when the queue
        // is full, which pauses the listing until consumers catch up.
        for (String input : options.getProviderPathsAsArray()) {
            File file = new File(input);
            
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                
                // listFiles returns null when the directory cannot be read. That case becomes an
                // empty list so the directory is simply skipped.
                List<File> listFiles = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
                // Orders entries by plain, case-sensitive name comparison, so "10.xml" sorts
                // before "9.xml". The null checks put any null first.
                Collections.sort(listFiles, new Comparator<File>() {
                    public int compare(File f1,
                            File f2) {
                        if (f1 == f2) {
                            return 0;
                        }
                        if (f1 == null) {
                            return -1;
                        }
                        if (f2 == null) {
                            return 1;
                        }
                        return f1.getName().compareTo(f2.getName());
                    };
                });
                
                // Only direct children are queued. A subdirectory is passed to addFileLink as a
                // path and is not descended into.
                for (File file2 : listFiles) {
                    addFileLink(file2);
                }
            }
            // A path is at most one of directory or file. A path that does not exist matches
            // neither branch and is ignored.
            if (file.isFile()) {
                addFileLink(file);
            }
            
        }
    }
    
    @Override
    protected boolean acceptFile(String filePath) {
        if (!super.acceptFile(filePath)) {
            return false;
        }
        
        // no date filter given: accept every RUIAN file
        if (dateFrom == null) {
            return true;
        }
        
        // While the filter is on, a path with no date that NamingUtil can read is rejected.
        Date date = NamingUtil.getDateFromPath(filePath);
        
        if (date == null) {
            return false;
        }
        
        // The bound is inclusive: a file dated exactly on dateFrom is accepted.
        return !date.before(dateFrom);
    }
    
    @Override
    protected InputStream getInputStream(String fileName) throws IOException {
        return new FileInputStream(fileName);
    }
    
    @Override
    public String getHelp() {
        StringBuilder str = new StringBuilder();
        str.append("File provider:").append('\n');
        str.append('\n');
        str.append("The provider will process all files and directories given as a parameters.").append('\n');
        str.append("All files are checked to be XML or GZ. All others are ignored.").append('\n');
        str.append('\n');
        str.append("Usage:").append('\n');
        str.append('\n');
        str.append("     ").append("-paths <path>[<path sep><path>...]").append('\n');
        str.append('\n');
        str.append("Prefix '").append("P:").append("' is mandatory in front of the parameter in case of its duplicity").append('\n');
        str.append("Path separator <path_sep> is system dependent (':' on Unix-like systems, ';' on Windows)").append('\n');
        str.append("Example:").append('\n');
        str.append("     ").append("-P:paths data/external/ruian/live-Z_Z/snapshots/2012-08");
        return str.toString();
    }
    
}
