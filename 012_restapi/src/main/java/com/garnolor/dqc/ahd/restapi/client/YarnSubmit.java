/*
 * Gathers what an application master container needs: local resource files, environment, service
 * data, classpath and the parts of its Java command. submit then turns these into a YARN
 * submission request and posts it through YarnRest. While the spec is built, each resource file is
 * uploaded to HDFS through WebHdfsRest if the remote copy is missing or older, and the copy's
 * length and modification time go into the spec. Callers construct the object, make add and set
 * calls, then call submit; reset clears most of the state so the object can be reused. getAppInfo
 * and findRunning query apps that already exist.
 */
package com.garnolor.dqc.ahd.restapi.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * YARN application submission helper.
 */
public class YarnSubmit {
    
    /**
     * The environment variable under this name is overwritten with the joined classPath each time
     * the spec is built.
     */
    private static final String ENV_CLASSPATH = "CLASSPATH";
    /**
     * These are YARN's expansion markers and are kept literally in the command and classpath
     * strings.
     */
    private static final String LOG_DIR_EXPANSION_VAR = "<LOG_DIR>";
    private static final String CLASS_PATH_SEPARATOR = "<CPS>";
    
    /**
     * Maps each resource's name in the container to its HDFS path and local file; adding the same
     * key again replaces the earlier entry.
     */
    private final Map<String, ResourceEntry> resData = new HashMap<>();
    private final Map<String, String> envData = new HashMap<>();
    private final Map<String, String> servData = new HashMap<>();
    private final Collection<String> classPath = new ArrayList<>();
    private final Collection<String> javaArgs = new ArrayList<>();
    /**
     * Each tag is stored with a leading comma, and that first comma is dropped when the command is
     * built.
     */
    private final StringBuilder appTags = new StringBuilder();
    private final Collection<String> javaOpts = new ArrayList<>();
    private String className = null;
    private String rawCommand = null;
    
    private boolean unmanagedAm = false;
    
    private final WebHdfsRest restFs;
    private final YarnRest restYarn;
    
    public YarnSubmit(WebHdfsRest restFs, YarnRest restYarn) {
        this.restFs = restFs;
        this.restYarn = restYarn;
    }
    
    /**
     * appTags and unmanagedAm are not touched here and carry over into the next submission.
     */
    public void reset() {
        resData.clear();
        envData.clear();
        servData.clear();
        classPath.clear();
        javaArgs.clear();
        javaOpts.clear();
        className = null;
        rawCommand = null;
    }
    
    public void addClasspathFile(File source) {
        String name = source.getName();
        // The key is the bare file name and the remote path is /tmp/ plus that name, so lib.jar
        // goes to /tmp/lib.jar under the key lib.jar.
        addClasspathFile(name, "/tmp/" + name, source);
    }
    
    public void addClasspathFile(String key, String path, File source) {
        addResourceFile(key, path, source);
        // The classpath entry is the key, which is the name the resource gets in the container,
        // not the HDFS path.
        addClasspath(key);
    }
    
    public void addClasspath(String...entries) {
        for (String entry : entries) {
            classPath.add(entry);
        }
    }
    
    public void addResourceFile(String key, String path, File source) {
        // Nothing is uploaded here; the copy happens during submit.
        resData.put(key, new ResourceEntry(path, source));
    }
    
    public void addEnvironment(String key, String value) {
        envData.put(key, value);
    }
    
    public void addServiceData(String key, String value) {
        servData.put(key, value);
    }
    public void setUnmanagedAm(boolean unmanagedAm) {
        this.unmanagedAm = unmanagedAm;
    }

    public void setJavaClass(String className) {
        this.className = className;
    }
    
    public void addJavaOpts(String...opts) {
        for (String opt : opts) {
            javaOpts.add(opt);
        }
    }
    
    public void addJavaArgs(String...args) {
        for (String arg : args) {
            javaArgs.add(arg);
        }
    }

    public void addAppTags(String...args) {
        for (String arg : args) {
            // For example, addAppTags("a", "b") on empty tags leaves ",a,b".
            appTags.append(',').append(arg);
        }
    }

    public void setRawCommand(String command) {
        this.rawCommand = command;
    }
    
    public void setRemoteDebug(int port, boolean suspend) {
        javaOpts.add("-Xdebug");
        // These options are added to javaOpts, so they appear only when no raw command is set. For
        // example, port 5005 with suspend true gives "...suspend=y,address=5005".
        javaOpts.add("-Xrunjdwp:transport=dt_socket,server=y,suspend=" + (suspend ? "y" : "n") + ",address=" + port);
    }
    
    public String submit(String appId, String appName) throws IOException {
        // When appId is null, a fresh id is requested from YARN first; otherwise the given id is
        // reused.
        if (appId == null) {
            JsonObject res = restYarn.newApplication();
            appId = res.get("application-id").getAsString();
        }
        
        Map<String, Object> req = new HashMap<>();
        req.put("application-id", appId);
        req.put("application-name", appName);
        req.put("application-type", "ATA");
        
        req.put("unmanaged-AM", unmanagedAm);
        req.put("keep-containers-across-application-attempts", false);

        // Only one attempt is allowed, so a failed application master is not restarted.
        req.put("max-app-attempts", 1);
        req.put("priority", 0);
        
        // Building the spec uploads any stale resource files, so HDFS is updated before the
        // submission is posted.
        req.put("am-container-spec", createAmContainerSpec());

        restYarn.submitApp(req);
        
        return appId;
    }
    
    public JsonObject getAppInfo(String appId) throws IOException {
        JsonObject res = restYarn.getAppInfo(appId);
        res = (JsonObject) res.get("app");
        return res;
    }
    
    public JsonObject findRunning(String appName) throws IOException {
        // Only RUNNING apps of type ATA are returned, and the first one whose name equals appName
        // is chosen.
        JsonObject res = restYarn.getApps("states", "RUNNING", "applicationTypes", "ATA");
        JsonElement elm = res.get("apps");
        // YARN sends "apps" as null when nothing matches, and that null arrives here as a
        // JsonNull.
        if (elm.isJsonNull()) {
            return null;
        }
        JsonArray arr = (JsonArray) ((JsonObject) elm).get("app");
        for (int i = 0; i < arr.size(); i++) {
            res = (JsonObject) arr.get(i);
            String name = res.get("name").getAsString();
            if (appName.equals(name)) {
                return res;
            }
        }
        return null;
    }
    
    private Map<String, Object> createAmContainerSpec() throws IOException {
        Map<String, Object> out = new HashMap<>();
        
        out.put("local-resources", createList("entry", createLocalResources()));
        
        StringBuilder sb = new StringBuilder();
        // Entries are joined with the YARN separator marker, so ["a.jar", "b.jar"] becomes
        // "a.jar<CPS>b.jar".
        for (String val : classPath) {
            if (sb.length() > 0) {
                sb.append(CLASS_PATH_SEPARATOR);
            }
            sb.append(val);
        }
        // This writes into envData itself, so it replaces any CLASSPATH given through
        // addEnvironment and stays there until reset.
        envData.put(ENV_CLASSPATH, sb.toString());
        out.put("environment", createList("entry", createKVList(envData)));
        
        out.put("service-data", createList("entry", createKVList(servData)));
        
        // The builder is reused for the command string.
        sb.setLength(0);
        // A raw command replaces the whole Java command line, but the log redirections below are
        // still appended.
        if (rawCommand != null) {
            sb.append(rawCommand);
        } else {
            sb.append("{{JAVA_HOME}}/bin/java");
            for (String val : javaOpts) {
                if (val != null) {
                    sb.append(' ').append(val);
                }
            }
            if (appTags.length() > 0) {
                // substring(1) drops the comma in front of the first tag.
                sb.append(" -Dmapreduce.job.tags=").append(appTags.substring(1));
            }
            sb.append(' ').append(className);
            for (String val : javaArgs) {
                if (val != null) {
                    // Each non-null argument is wrapped in single quotes for the container shell.
                    sb.append(" '").append(val).append("'");
                }
            }
        }
        // stdout and stderr go to files in the container's log directory.
        sb.append(" 1>").append(LOG_DIR_EXPANSION_VAR).append("/stdout");
        sb.append(" 2>").append(LOG_DIR_EXPANSION_VAR).append("/stderr");
        out.put("commands", Collections.singletonMap("command", sb.toString()));
        return out;
    }
    
    private Collection<Object> createLocalResources() throws IOException {
        // Returns null rather than an empty list when nothing was added, so createList also yields
        // null.
        if (resData.isEmpty()) {
            return null;
        }
        Collection<Object> out = new ArrayList<>();
        for (Map.Entry<String, ResourceEntry> me : resData.entrySet()) {
            out.add(makeKV(me.getKey(), createLocalResource(me.getValue())));
        }
        return out;
    }
    
    private Map<String, Object> createLocalResource(ResourceEntry re) throws IOException {
        JsonObject fstat = copyLocalResource(re.source, re.path);
        Map<String, Object> out = new HashMap<>();
        // For example, /tmp/lib.jar becomes the resource hdfs:/tmp/lib.jar.
        out.put("resource", "hdfs:" + re.path);
        out.put("type", "FILE");
        out.put("visibility", "APPLICATION");
        // Size and timestamp come from the HDFS copy, not the local file, because YARN checks them
        // against the remote file when it localizes it.
        out.put("size", fstat.get("length").getAsLong());
        out.put("timestamp", fstat.get("modificationTime").getAsLong());
        return out;
    }
    
    private JsonObject copyLocalResource(File file, String destPath) throws IOException {
        // A null status means the remote file does not exist yet.
        JsonObject fstat = getFileStat(destPath);
        final long mt = file.lastModified();
        // upload only when the remote copy is missing or older than the local file
        if (fstat == null || mt > fstat.get("modificationTime").getAsLong()) {
            final InputStream is = new FileInputStream(file);
            final OutputStream os = restFs.create(destPath, true, 0, 64*1024, null);
            copyStream(is, os);
            // The status is read again after the upload, so the size and timestamp describe the
            // new copy.
            fstat = getFileStat(destPath);
        }
        return fstat;
    }
    
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buf = new byte[256*1024];
        int r;
        // read returns -1 at end of stream; a zero-length read just loops again.
        while ((r = is.read(buf)) >= 0) {
            os.write(buf, 0, r);
        }
        is.close();
        os.close();
    }
    
    private JsonObject getFileStat(String path) throws IOException {
        JsonObject fstat = restFs.getFileStatus(path);
        // WebHDFS wraps the status in a FileStatus member, and that member is returned.
        return fstat == null ? null : (JsonObject) fstat.get("FileStatus");
    }

    /**
     * An empty or null list gives null; otherwise the list is wrapped as {entryName: list}.
     */
    private static Map<String, Object> createList(String entryName, Collection<?> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return Collections.singletonMap(entryName, list);
    }
    
    private static Collection<Object> createKVList(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Collection<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> me : map.entrySet()) {
            out.add(makeKV(me.getKey(), me.getValue()));
        }
        return out;
    }
    
    /**
     * Builds the {"key": ..., "value": ...} pair form that the entry lists use.
     */
    private static Map<String, Object> makeKV(String key, Object val) {
        Map<String, Object> out = new HashMap<>();
        out.put("key", key);
        out.put("value", val);
        return out;
    }
    
    /**
     * Pairs the HDFS destination path with the local file that is uploaded to it.
     */
    private static class ResourceEntry {
        private final String path;
        private final File source;
        
        public ResourceEntry(String path, File source) {
            this.path = path;
            this.source = source;
        }
    }
}
