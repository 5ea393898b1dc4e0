/*
 * Command-line entry point that reads a copybook file into the member model and writes the GDR
 * layout built from that model. The first argument is the copybook and the optional second
 * argument is the output file. With only one argument, the output goes to standard output.
 */
package com.garnolor.dqc.gdr.copybook.bin;

import com.garnolor.dqc.commons.io.NonCloseableOutputStream;
import com.garnolor.dqc.gdr.copybook.model.ICbMember;
import com.garnolor.dqc.gdr.copybook.model.ModelReader;
import com.garnolor.dqc.gdr.copybook.transform.CopybookToGdrTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopybookConvertor {

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            usage();
            return;
        }

        File in = new File(args[0]);
        // Rejects missing files and directories before trying to open them; usage then exits the
        // JVM with status 1.
        if (!in.canRead() || !in.isFile()) {
            System.err.println("File '" + args[0] + "' cannot be read");
            usage();
            return;
        }

        ICbMember cbContent;
        InputStream is = new FileInputStream(in);
        try {
            cbContent = ModelReader.readCopybook(is);
        } finally {
            is.close();
        }

        OutputStream o;
        if (args.length == 1) {
            // Standard output goes through NonCloseableOutputStream because o.close() below runs
            // for both output kinds.
            o = new NonCloseableOutputStream(System.out);
        } else {
            o = new FileOutputStream(new File((args[1])));
        }


        CopybookToGdrTransformer.writeGdrMetaFor(cbContent, o);
        o.close();
    }

    private static void usage() {
        System.err.println("usage: CopybookConvertor {copybook_file} [output_file]");
        System.err.println("\tIf no output_file is provided, stdout is used.");
        System.exit(1);
    }
}
