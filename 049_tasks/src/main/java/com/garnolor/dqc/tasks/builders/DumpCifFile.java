/*
 * Command-line tool that checks a file for a CIF signature and copies each of its sections into
 * its own file in an output directory. main checks the arguments and opens the storage. It then
 * writes an empty marker file named after the signature. The reader overload of dump lists the
 * sections and names each one, and the section overload copies that section's bytes in 64 KiB
 * chunks.
 */
package com.garnolor.dqc.tasks.builders;

import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Dump CIF file content.
 */
public class DumpCifFile {

    /** Entry point. */
    public static void main(String[] args) {
        // Exactly two arguments are needed; otherwise nothing is opened.
        if (args.length != 2) {
            System.err.println("specify parametera: filename output_dir");
            return;
        }
        File file = new File(args[0]);
        File dir = new File(args[1]);
        
        if (!file.exists()) {
            System.err.println("file " + file + " not found");
            return;
        }
        
        try {
            IBufferBase storage = new RafBuffer(file);
            storage.open();
            
            String sig = CifFile.getSignature(storage, null);
            // A null signature means the storage is not a CIF file, so no directory or files are
            // created.
            if (sig == null) {
                System.err.println("file " + file + " is not CIF file, signature not found");
            } else {
                
                // An existing directory is reused. If it cannot be created, the FileOutputStream
                // below throws and the error is printed.
                dir.mkdir();
                // The stream is closed at once, so the .sig file is empty and only its name
                // carries the signature.
                OutputStream os = new FileOutputStream(new File(dir, sig + ".sig"));
                os.close();
                
                CifFile cf = new CifFile(storage);
                dump(cf, dir);
            }
            storage.close();
            System.out.println("done");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    
    private static void dump(ICifSectionReader reader, File dir) throws IOException {
        ICifSection[] parts = reader.getAllSections();
        
        for (int i = 0; i < parts.length; i++) {
            ICifSection part = parts[i];
            // A section with index 3 is written as "part-3." followed by its type.
            dump(part, dir, "part-" + part.getIndex() + "." + part.getType());
        }
    }

    private static void dump(ICifSection part, File dir, String name) throws IOException {
        File of = new File(dir, name);
        OutputStream os = new FileOutputStream(of);
        IBuffer s = part.getReadStorage();
        
        BufferInputStream is = new BufferInputStream(s);

        byte[] buf = new byte[64 * 1024];
        int cnt;
        // read returns -1 at the end of the stream, so an empty section produces an empty file.
        while ((cnt = ((InputStream) (Object) is).read(buf)) >= 0) {
            os.write(buf, 0, cnt);
        }
        os.close();
        ((InputStream) (Object) is).close();
    }
}
