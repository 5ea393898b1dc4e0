/*
 * Parses command-line options into GenLicReqOptions, builds a license request string from system
 * information, the product id and the plugin version, and prints it to stdout, writes it to a
 * file, or both. main delegates to execute and turns its return value into the process exit code,
 * and any uncaught Throwable becomes EXIT_CODE_FATAL. The request passes through prepareForOutput
 * once, so both destinations receive the same text.
 */
package com.garnolor.dqc.processor.bin;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.license.LicenseRequest;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.SystemInfo;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Command-line tool that creates a license request and writes it to stdout
 * and/or to a file.
 */
public class GenerateLicenseRequest {

    public static final int EXIT_CODE_OK = 0;   
    public static final int EXIT_CODE_NOK_PADDING = 16;
    public static final int EXIT_CODE_FATAL = 18;     
    public static final int EXIT_CODE_USAGE = 21;    

    
    private static final String ENCODING = "UTF-8";
        
    public static void main(String[] args) {
        try {
        	GenerateLicenseRequest generator = new GenerateLicenseRequest();
        	
            // execute returns either EXIT_CODE_OK or EXIT_CODE_USAGE, and any exception it throws
            // falls through to the catch below.
            int exitCode = generator.execute(args);
            System.exit(exitCode);
        }
        catch (Throwable t) {
            t.printStackTrace();
            System.exit(EXIT_CODE_FATAL);
        }
    }
        
    public int execute(String[] args) throws Exception {
        PluginConfiguration cfg = PluginConfiguration.getInstance();
        IMessageResources ress = cfg.getMessageResources();
        
        GenLicReqOptions opts = new GenLicReqOptions();
        // Getopt fills opts from args and returns the arguments it left over. Any leftover stops
        // the run with the usage text and the comma-joined leftovers, before a request is
        // generated.
        String[] rests = Getopt.getopt(args, opts);
        if (rests != null && rests.length > 0) {
        	usage(ress, ress.getMessage("glr.unknownOptions", new Object[] {StringUtil.join(rests, ',')}));
        	return EXIT_CODE_USAGE;
        }
        
        String req = createRequestString(opts.isVerbose());
        outputRequestString(req, opts);
        return EXIT_CODE_OK;
    }
    
    
    private void outputRequestString(String req, GenLicReqOptions opts) throws IOException {
        String outReq = prepareForOutput(req);
        // The two destinations are independent. With the default stdout=true and an outputFile
        // set, the same text is both printed and written.
        if (opts.isStdout()) {
            System.out.println(outReq);
        }
        if (opts.getOutputFile() != null) {
            writeToFile(outReq, opts.getOutputFile());
        }
    }
    
    
    private String prepareForOutput(String req) {
    	return req;
    }
    
    /**
     * The file is written in UTF-8, and the writer is closed in finally even when write throws, so
     * the IOException still reaches execute.
     */
    private void writeToFile(String req, String file) throws IOException {
        BufferedWriter w = FsUtil.createWriter(new File(file), ENCODING);
        try {
            w.write(req);
        }
        finally {
            FsUtil.safeClose(w);
        }
    }
    
    /**
     * The argument-error line is printed only when errMsg is non-null; the general usage text is
     * printed every time. Both go to stderr.
     */
    private static void usage(IMessageResources ress, String errMsg) {
    	if (errMsg != null) {
    		System.err.println(ress.getMessage("glr.usage.argumentError") + errMsg);
    	}
    	System.err.println(ress.getMessage("glr.usage"));
    }
    
    
    /**
     * The verbose flag is passed both to SystemInfo and to LicenseRequest, so it reaches both the
     * gathering of system information and the request builder.
     */
    public static String createRequestString(boolean verbose) throws Exception {
    	SystemInfo info = SystemInfo.getDefault(verbose);
    	VersionInfo version = PluginConfiguration.getInstance().getPurityVersion();
    	return LicenseRequest.createRequestString(info, BrandingConstants.PRODUCT_ID, version, verbose);
    }
}
