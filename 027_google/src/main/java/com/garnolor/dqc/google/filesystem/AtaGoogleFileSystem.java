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
        // The key is written to a uniquely named temporary file readable only by its owner.
        File keyfile = File.createTempFile("gcs-keyfile", ".json");
        keyfile.setReadable(false, false);
        keyfile.setReadable(true, true);
        keyfile.setWritable(false, false);
        keyfile.setWritable(true, true);
        String keyfileName = keyfile.getAbsolutePath();
        BufferedWriter writer = new BufferedWriter(new FileWriter(keyfileName));
        writer.write(content);
        writer.close();
        // Points the GCS connector at the freshly written copy; this must happen before
        // initialize, which reads the key file setting.
        config.set("fs.gs.auth.service.account.json.keyfile", keyfileName);
        super.initialize(path, config);
        fileSystem = new GoogleHadoopFileSystem();
        fileSystem.initialize(path, config);
        // make sure the local keyfile will be removed when the JVM exits
        keyfile.deleteOnExit();
    }

    @Override
    protected FileSystem getFileSystem() {
        return fileSystem;
    }
}
