package com.garnolor.dqc.google.filesystem;

import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.dqc.tasks.hadoop.filesystem.ADelegetingFileSystem;
import com.google.cloud.hadoop.fs.gcs.GoogleHadoopFileSystem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Custom filesystem for Google that writes out the key file after decrypting it
 * using the garnolor symmetric cipher.
 */
public class AtaGoogleFileSystem extends ADelegetingFileSystem {

    private GoogleHadoopFileSystem fileSystem;

    @Override
    public void initialize(URI path, Configuration config) throws IOException {
        // get the content from the configuration, these should be encrypted
        String content = SymmetricSecureUtils.decryptString(config.get("garnolor.keyfile.content"));
        // Only the file name of the configured key path is kept and placed under /tmp, so two
        // connections with same-named key files write to the same file.
        String keyfileName = "/tmp/" + new File(config.get("fs.gs.auth.service.account.json.keyfile")).getName();
        BufferedWriter writer = new BufferedWriter(new FileWriter(keyfileName));
        writer.write(content);
        writer.close();
        // Points the GCS connector at the freshly written copy; this must happen before
        // initialize, which reads the key file setting.
        config.set("fs.gs.auth.service.account.json.keyfile", keyfileName);
        super.initialize(path, config);
        fileSystem = new GoogleHadoopFileSystem();
        fileSystem.initialize(path, config);
        // make sure the keyfile will be removed after closing
        fileSystem.deleteOnExit(new Path(keyfileName));
    }

    @Override
    protected FileSystem getFileSystem() {
        return fileSystem;
    }
}
