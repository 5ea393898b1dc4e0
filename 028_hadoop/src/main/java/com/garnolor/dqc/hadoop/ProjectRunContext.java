package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class ProjectRunContext {
    public static final String WORK_FOLDER = "wrk";
    /** Unique identifier of this run */
    private final String id;
    /** Map with input parameter values. Parameter name is key, value is value */
    private final Map<String, String> inpParams = new HashMap<String, String>();
    /** Hadoop configuration */
    private final Configuration conf;
    /** Top folder for outputs */
    private final Path output;
    /** Top folder for outputs of this instance */
    private final Path outputPath;
    /** Output paths, stage ID is key */
    private final Map<String, Path> outPathMap = new HashMap<String, Path>();
    /** Temporary paths, temporary ID is key */
    private final Map<String, Path> tmpPathMap = new HashMap<String, Path>();

    public ProjectRunContext(Configuration conf, String output) throws IOException {
        this.id = UUID.randomUUID().toString();
        this.conf = conf;
        if (output == null) {
            this.output = HadoopConfigUtils.getSharedLoc(conf);
        } else {
            this.output = new Path(output);
        }
        // Each run writes below its own random folder, so concurrent runs sharing one output
        // folder do not collide until finish moves the results.
        this.outputPath = new Path(this.output, this.id);
    }

    public String getId() {
        return this.id;
    }

    public Configuration getConf() {
        return this.conf;
    }

    public void setInputParam(String id, String val) {
        this.inpParams.put(id, val);
    }

    public String getInputParam(String id) {
        String out = inpParams.get(id);
        // a single parameter stored without a name serves as the default
        if (out == null && inpParams.size() == 1) {
            out = inpParams.get(null);
        }
        return out;
    }

    public void addStageOutput(String stageId) throws IOException {
        this.outPathMap.put(stageId, new Path(this.outputPath, stageId));
    }

    public Path getStageOutput(String stageId) {
        // Computed without checking registration, so addTemporary works for stages never passed to
        // addStageOutput.
        return new Path(this.outputPath, stageId);
    }

    public void addTemporary(String stageId, String id) {
        this.tmpPathMap.put(id, new Path(getStageOutput(stageId), id));
    }

    public Path getTemporary(String id) {
        return this.tmpPathMap.get(id);
    }

    public void deleteOutput() throws IOException {
        // Removes the whole run folder, including results not yet moved by finish.
        FileSystem fs = getFs(this.outputPath);
        delete(fs, this.outputPath);
    }

    public void finish(boolean success) throws IOException {
        FileSystem fs = getFs(this.outputPath);

        // Temporary paths sit inside stage output folders, so they are removed first; otherwise
        // they would be moved to the top folder along with the real results.
        for (Path tmp : this.tmpPathMap.values()) {
            delete(fs, tmp);
        }
        this.tmpPathMap.clear();

        for (Path out : this.outPathMap.values()) {
            if (!success || !fs.exists(out)) {
                continue;
            }
            delete(fs, new Path(out, "_SUCCESS"));
            delete(fs, new Path(out, WORK_FOLDER));
            // Each remaining entry is moved up into the shared top folder, replacing any earlier
            // entry with the same name; outputs of different stages with equal names overwrite
            // each other.
            for (FileStatus stat : fs.listStatus(out)) {
                Path tgt = new Path(this.output, stat.getPath().getName());
                delete(fs, tgt);
                if (!fs.rename(stat.getPath(), tgt)) {
                    throw new IOException("Could not move " + stat.getPath() + " to " + tgt);
                }
            }
        }
        this.outPathMap.clear();
        // Deletes this run's folder with whatever it still holds: emptied stage folders, outputs
        // of a failed run and anything never registered as a stage output.
        delete(fs, this.outputPath);
    }

    private FileSystem getFs(Path path) throws IOException {
        return path.getFileSystem(this.conf);
    }

    private static void delete(FileSystem fs, Path path) throws IOException {
        fs.delete(path, true);
    }

}
