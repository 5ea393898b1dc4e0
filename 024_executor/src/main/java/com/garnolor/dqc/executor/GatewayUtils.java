/*
 * Runs jobs through a gateway, on both the client and the server side. The client side uploads
 * local class path, input and local files into a per-client workspace and submits the job through
 * an IGateway. It then polls and streams the job's output, and finally downloads the outputs or
 * deletes them. The server side writes job.properties in createJob and launches the job in execJob
 * through a generated start script. That script captures stdout, stderr and the exit code into
 * files in the job directory, and updateInfo later reads these files to move JobInfo from RUNNING
 * or KILLING to a terminal status. ENDED means outputs still wait for download, and finishJob
 * turns it into FINISHED once they are copied.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.SessionAuthHttpClient;
import com.garnolor.dqc.commons.http.UserNameConnectionProvider;
import com.garnolor.dqc.commons.launch.RunnerMain;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Collection of utility functions.
 */
public class GatewayUtils {

    /**
     * Shared by all JSON helpers; Gson instances are thread-safe, so one static instance serves
     * every caller.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lets fromTypedJson read the envelope as a tree before it knows which class to build.
     */
    private static final JsonParser JSONPARSER = new JsonParser();

    /**
     * Names of the files the start script writes in the job directory; getProcOutput and
     * parseTrackingUrl read them back.
     */
    public static final String STDOUT_FILE = "stdout";
    public static final String STDERR_FILE = "stderr";
    /**
     * Holds the process exit code; the start script writes it only after the command returns, so
     * updateInfo takes its existence as the sign that the job process has ended.
     */
    private static final String RC_FILE = "rc";

    /**
     * Used for every file and stream read here, so job output is always decoded as UTF-8.
     */
    public static final Charset CHARSET = Charset.forName("utf-8");

    /**
     * Key that createJob fills with the job name only when neither the base properties nor the job
     * params set it.
     */
    private static final String SPARK_APP_NAME = "spark.app.name";

    ////////
    ///	Json serialization

    public static <T> String toJson(T entity) {
        return GSON.toJson(entity);
    }

    /**
     * The reader is closed by try-with-resources, so the given stream is closed too once parsing
     * is done.
     */
    public static <T> T fromJson(Class<T> cls, InputStream is) throws IOException {
        try (Reader reader = new InputStreamReader(is, CHARSET)) {
            return GSON.fromJson(reader, cls);
        }
    }

    /**
     * Wraps the value together with its runtime class name, so fromTypedJson can rebuild the
     * concrete type and not a generic map.
     */
    public static String toTypedJson(Object entity) {
        JsonObject out = new JsonObject();
        out.add("value", GSON.toJsonTree(entity));
        out.addProperty("className", entity == null ? null : entity.getClass().getName());
        return GSON.toJson(out);
    }

    /**
     * Returns null when the text is not a JSON object, lacks "value" or "className", or names a
     * class that cannot be loaded; otherwise Gson builds an instance of the named class from
     * "value".
     */
    public static Object fromTypedJson(String json) {
        JsonElement element = JSONPARSER.parse(json);
        if (element.isJsonObject()) {
            JsonObject objElement = element.getAsJsonObject();
            JsonElement value = objElement.has("value") ? objElement.get("value") : null;
            if (value == null)
                return null;
            if (objElement.has("className")) {
                String className = objElement.getAsJsonPrimitive("className").getAsString();
                try {
                    Class<?> cls = Class.forName(className);
                    return GSON.fromJson(value, cls);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /////
    ////	Client side methods

    public static IGateway createGatewayClient(IConfigStore conf, URL url, int timeout, String user, String password, Map<String, String> headers) throws Exception {
        // The provider type picks the client: a UserNameConnectionProvider gets a session-based
        // client, any other provider gets the plain AuthHttpClient.
        IHttpConnectionProvider provider = ConnectionProvider.createProvider(conf, user, password);
        // Only negative timeouts are replaced by 5000; zero is passed through unchanged.
        if (timeout < 0)
            timeout = 5000;
        AuthHttpClient client;
        if (provider instanceof UserNameConnectionProvider) {
            client = new SessionAuthHttpClient(url, timeout, provider);
        } else {
            client = new AuthHttpClient(url, timeout, provider);
        }
        // An availability probe that returns false and one that throws both end in
        // IllegalStateException; only the thrown case keeps a cause.
        try {
            if (client.isAvailable())
                return new GatewayClientImpl(client, headers);
        } catch (Exception e) {
            throw new IllegalStateException("The gateway at " + url + " is not available", e);
        }
        throw new IllegalStateException("The gateway at " + url + " is not available");
    }

    public static JobInfo submitJob(IGateway gateway, JobSubmit jobSubmit, Consumer<String> logger) throws IOException {
        // Defaults the client id to the local host name and stores it back, so the server and
        // finishJob see the same id that names the workspace.
        String clientId = jobSubmit.getClientId() == null ? getLocalHost() : jobSubmit.getClientId();
        jobSubmit.setClientId(clientId);
        FileClientPaths clientPaths = new FileClientPaths();
        MapConfigStore store = new MapConfigStore(jobSubmit.getParams());
        clientPaths.save(store);
        // Server-side paths are the client id joined with the adjusted local path, so each
        // client's uploads land under its own workspace directory.
        ISimpleFileSystem sfs = new MapPathFileSystem(gateway, p -> FileUtils.joinPaths(clientId, clientPaths.adjustPath(p)));
        ISimpleFileSystem lfs = new LocalFileSystem();
        // "fsc.force" in the job params decides whether copyFiles may overwrite; when absent or
        // unparsable it defaults to false.
        boolean force = ParseUtils.parseBoolean(store.getValue("fsc.force"), false);
        Collection<String> classPath = jobSubmit.getClassPath();
        if (classPath != null && !classPath.isEmpty()) {
            // Entries starting with "!" are not uploaded; createJob puts them into the class path
            // as they are.
            Collection<String> cpList = classPath.stream().filter(p -> !p.startsWith("!")).collect(Collectors.toList());
            FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.accept("uploading local classpath: " + p), cpList);
        }
        FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.accept("uploading local input: " + p), jobSubmit.getInputs());
        FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.accept("uploading local file: " + p), jobSubmit.getLocals());
        // Parent directories of the outputs are created on the server before submission, so the
        // job can write into them.
        FileUtils.ensureParents(sfs, jobSubmit.getOutputs());
        return gateway.submitJob(jobSubmit);
    }

    public static JobInfo finishJob(IGateway gateway, String jobId, Consumer<String> logger) throws Exception {
        return finishJob(gateway, jobId, false, logger);
    }

    public static JobInfo finishJob(IGateway gateway, String jobId, boolean cleanWorkspace, Consumer<String> logger) throws Exception {
        return finishJob(gateway, jobId, cleanWorkspace, false, logger);
    }

    /**
     * Blocks until the job reaches a terminal status. A job that is not yet FINISHED either has
     * its outputs downloaded (ENDED) or has them deleted on the server (any other terminal
     * status).
     */
    public static JobInfo finishJob(IGateway gateway, String jobId, boolean cleanWorkspace, boolean reuseOutputDir, Consumer<String> logger) throws Exception {
        JobInfo jobInfo = waitFor(gateway, jobId);
        JobStatus status = jobInfo.getStatus();
        // A FINISHED job skips the whole block, including workspace cleaning, so cleanWorkspace
        // only acts on jobs that were not yet FINISHED.
        if (status != JobStatus.FINISHED) {
            boolean ok = (status == JobStatus.ENDED);
            JobSubmit jobSubmit = jobInfo.getJobSubmit();
            String clientId = jobSubmit.getClientId();
            // Restores the client path settings from the submitted params, so the server paths map
            // exactly as they did in submitJob.
            FileClientPaths clientPaths = FileClientPaths.restore(new MapConfigStore(jobSubmit.getParams()));
            ISimpleFileSystem sfs = new MapPathFileSystem(gateway, p -> FileUtils.joinPaths(clientId, clientPaths.adjustPath(p)));
            ISimpleFileSystem lfs = new LocalFileSystem();
            if (ok) {
                logger.accept("Job " + jobId + " downloading results");
                copyResults(sfs, lfs, jobSubmit.getOutputs(), reuseOutputDir, p -> logger.accept("  " + p));
                // The gateway is told only after copyResults succeeds; if a copy throws, the job
                // stays ENDED and a later call can retry the download.
                gateway.setFinished(jobId);
                jobInfo.setStatus(JobStatus.FINISHED);
                logger.accept("Job " + jobId + " results done");
            } else {
                // remove outputs left on the server by an unsuccessful job
                for (String path : jobSubmit.getOutputs()) {
                    sfs.delete(path);
                }
            }
            if (cleanWorkspace) {
                logger.accept("Job " + jobId + " cleaning workspace at " + clientId);
                gateway.delete(clientId);
            }
        }
        return jobInfo;
    }

    /**
     * Polls without a time limit; the sleep grows by one second each round and caps at 10s, giving
     * waits of 1,2,...,9,10,10,... seconds.
     */
    public static JobInfo waitFor(IGateway gateway, String jobId) throws Exception {
        JobInfo jobInfo = gateway.getJobInfo(jobId, true);
        int delay = 1;
        while (!isEnded(jobInfo)) {
            Thread.sleep(delay * 1000L);
            jobInfo = gateway.getJobInfo(jobId, true);
            if (delay < 10)
                ++delay;
        }
        return jobInfo;
    }

    /**
     * Two phases: while the job is WAITING it polls once a second, then it streams stdout and
     * stderr through output until the job reaches a terminal status.
     */
    public static JobInfo waitAndLogJob(IGateway gateway, String jobId, Consumer<String> logger, BiConsumer<String, Boolean> output) throws Exception {
        // Number of lines already printed from each stream, passed as the start offset of the next
        // fetch.
        int fromOut = 0;
        int fromErr = 0;
        JobInfo info = gateway.getJobInfo(jobId, false);

        String consUrl = null;
        if (gateway instanceof IGatewayExt) {
            consUrl = ((IGatewayExt) gateway).getConsoleUrl(jobId);
        }
        if (consUrl != null) {
            logger.accept("Job " + jobId + " info url " + consUrl);
        }

        logger.accept("Job " + jobId + " submitted at " + DateUtil.formatUsDate(new Date(info.getSubmitTime())));
        int loopCount = 0;
        // The queue message repeats every fifth poll: loopCount 0 prints and is reset to 5, then
        // counts down 4,3,2,1,0 over the next polls.
        while (info.getStatus() == JobStatus.WAITING) {
            if (loopCount <= 0) {
                logger.accept("Job " + jobId + " is waiting in queue");
                loopCount = 5;
            }
            --loopCount;
            Thread.sleep(1000L);
            info = gateway.getJobInfo(jobId, false);

        }
        logger.accept("Job " + jobId + " started at " + DateUtil.formatUsDate(new Date(info.getStartTime())));
        while (true) {
            // Output is fetched before the end check, so lines written after the previous poll are
            // still printed when info already shows the job ended.
            int difOut = writeLog(gateway, jobId, false, fromOut, output);
            int difErr = writeLog(gateway, jobId, true, fromErr, output);
            if (isEnded(info)) {
                // Run time is in whole seconds, truncated by the long division.
                long rt = (info.getEndTime() - info.getStartTime()) / 1000L;
                logger.accept("Job " + jobId + " stopped (" + info.getStatus() + ") at " + DateUtil.formatUsDate(new Date(info.getEndTime())) + " (" + rt + "sec)");
                break;
            }
            // Offsets advance only after the end check, since the loop leaves before they are
            // needed again.
            fromOut += difOut;
            fromErr += difErr;
            int delay = 1000;
            // poll at 0.5sec until first output arrives or while output keeps coming, otherwise at 1sec
            if (fromOut + fromErr == 0 || difOut + difErr > 0)
                delay = 500;
            Thread.sleep(delay);
            info = gateway.getJobInfo(jobId, false);
        }
        return info;
    }

    /**
     * Null values are skipped because Properties.setProperty throws on null.
     */
    private static void setProp(Properties props, String key, String val) {
        if (val != null) {
            props.setProperty(key, val);
        }
    }

    /**
     * The six scalar keys are set only when non-null, while the three collection keys are always
     * written through col2str.
     */
    public static void setJobProperties(Properties props, String jobId, String jobDir, String clientId, String localRoot,
                                        String jobName, String userName,
                                        Collection<String> locals, Collection<String> inputs, Collection<String> outputs) {
        setProp(props, "job.id", jobId);
        setProp(props, "job.dir", jobDir);
        setProp(props, "job.clientId", clientId);
        setProp(props, "job.localRoot", localRoot);
        setProp(props, "job.name", jobName);
        setProp(props, "job.userName", userName);
        props.setProperty("job.locals", RunnerUtils.col2str(locals));
        props.setProperty("job.inputs", RunnerUtils.col2str(inputs));
        props.setProperty("job.outputs", RunnerUtils.col2str(outputs));
    }

    /**
     * Base properties are merged first and non-null job params then override them, before the
     * job.* keys are set. The result is written to job.properties in the job directory and a
     * WAITING JobInfo is returned.
     */
    public static JobInfo createJob(String jobId, JobSubmit jobSubmit, String localRoot, File jobDir, PropertiesFile props) throws IOException {
        PropertiesFile runProps = new PropertiesFile();
        runProps.merge(props);
        for (Map.Entry<String, String> me : jobSubmit.getParams().entrySet()) {
            String val = me.getValue();
            if (val != null)
                runProps.setProperty(me.getKey(), val);
        }
        String san = runProps.getProperty(SPARK_APP_NAME); // original spark app name
        String jobName = jobSubmit.getJobName();
        if (san == null && jobName != null) { // set new name for spark jobs
            runProps.setProperty(SPARK_APP_NAME, jobName);
        }
        String clientId = jobSubmit.getClientId();
        String jobDirPath = jobDir.getAbsolutePath();
        // The client's local root is localRoot joined with the client id, which mirrors the
        // client-id prefix used by MapPathFileSystem on the client side.
        String clientLocalRoot = FileUtils.joinPaths(localRoot, clientId);
        setJobProperties(runProps, jobId, jobDirPath, clientId, clientLocalRoot, jobName, jobSubmit.getUserName(),
                jobSubmit.getLocals(), jobSubmit.getInputs(), jobSubmit.getOutputs());
        Collection<String> classPath = jobSubmit.getClassPath();
        if (classPath != null && !classPath.isEmpty()) {
            FileClientPaths fcp = FileClientPaths.restore(new MapConfigStore(jobSubmit.getParams()));
            StringBuilder sb = new StringBuilder();
            // Example on Unix: ["a.jar", "!/opt/x.jar"] becomes "<clientLocalRoot>/<adjusted
            // a.jar>:!/opt/x.jar"; a "!" entry keeps its prefix and is not rebased.
            for (String path : classPath) {
                if (!path.startsWith("!"))
                    path = FileUtils.joinPaths(clientLocalRoot, fcp.adjustPath(path));
                sb.append(File.pathSeparatorChar).append(path);
            }
            // Each entry is prefixed with the separator, so substring(1) drops only the leading
            // one.
            runProps.setProperty("cp.$", sb.substring(1));
        }
        // The mkdirs result is not checked; a missing directory shows up as an IOException from
        // write.
        jobDir.mkdirs();
        runProps.write(new File(jobDir, "job.properties"));
        JobInfo out = new JobInfo();
        out.jobDir = jobDirPath;
        out.setJobId(jobId);
        out.setJobSubmit(jobSubmit);
        out.setSubmitTime(System.currentTimeMillis());
        out.setStatus(JobStatus.WAITING);
        return out;
    }

    /**
     * Command layout is: start script, then "java -cp" or the exec script, the RunnerMain class
     * path, RunnerMain, the properties file, the launch class, and the user args. The process is
     * started but not awaited; updateInfo later detects its end through the rc file.
     */
    public static void execJob(JobInfo jobInfo) throws IOException {
        JobSubmit jobSubmit = jobInfo.getJobSubmit();
        File jobDir = new File(jobInfo.jobDir);
        File propFile = new File(jobDir, "job.properties");
        PropertiesFile runProps = new PropertiesFile(propFile);
        List<String> command = new ArrayList<>();
        // The start script comes first so the whole command runs wrapped in its output redirection
        // and exit-code capture.
        command.add(makeStartScript(jobDir));
        Class<RunnerMain> cls = RunnerMain.class;
        String mainCp = getCpForClass(cls);
        File script = null;
        String execType = jobSubmit.getExecType();
        // "exec.<execType>" wins over plain "exec"; with neither set, java is run directly.
        if (execType != null)
            script = runProps.getFileProperty("exec." + execType);
        if (script == null) {
            script = runProps.getFileProperty("exec");
        }
        // With an exec script, the main class path is passed as the script's first argument rather
        // than after "-cp".
        if (script == null) {
            // if no exec script, then call directly java
            command.add("java");
            command.add("-cp");
        } else
            command.add(script.getAbsolutePath());
        command.add(mainCp);
        command.add(cls.getName());
        command.add(propFile.getAbsolutePath());
        String launchClass = jobSubmit.getClassName();
        if (launchClass == null && jobSubmit.getRunType() != null)
            launchClass = jobSubmit.getRunType().getRunnerClass(); // a launch model runs in the runner of its type
        // An empty argument keeps the launch class at a fixed position, so the user args always
        // start at the same index.
        if (launchClass == null)
            command.add(""); // empty className when none is given
        else
            command.add(launchClass);
        String[] args = jobSubmit.getArgs();
        if (args != null) {
            for (String arg : args) {
                command.add(arg);
            }
        }
        ProcessBuilder pb = new ProcessBuilder(command);
        Map<String, String> env = pb.environment();
        // Properties under the "env" prefix are added first, so the JOB_ID, JOB_DIR and CLIENT_ID
        // values put afterwards win on a clash.
        env.putAll(RunnerUtils.getPropsByPrefix(runProps, "env", true));
        env.put("JOB_ID", jobInfo.getJobId());
        env.put("JOB_DIR", jobInfo.jobDir);
        env.put("CLIENT_ID", jobSubmit.getClientId());
        pb.directory(jobDir);
        jobInfo.setStartTime(System.currentTimeMillis());
        jobInfo.setStatus(JobStatus.RUNNING);
        // The returned Process is not kept; updateInfo loads the pid later from the job directory.
        pb.start();
    }

    /**
     * A WAITING job is simply marked KILLED. A RUNNING job gets a kill request in its job
     * directory and turns KILLING until updateInfo reads its rc. Any other status returns false.
     */
    public static boolean killJob(JobInfo jobInfo) throws IOException {
        JobStatus status = jobInfo.getStatus();
        if (status == JobStatus.WAITING) {
            jobInfo.setStatus(JobStatus.KILLED);
            return true;
        }
        if (status != JobStatus.RUNNING) {
            return false;
        }
        RunnerUtils.setKillRequest(jobInfo.jobDir);
        jobInfo.setEndTime(System.currentTimeMillis());
        jobInfo.setStatus(JobStatus.KILLING);
        return true;
    }

    /**
     * Returns true when info changed. Exit-code handling runs only while the exit value is
     * negative, meaning not yet known; tracking-URL parsing runs on every call.
     */
    public static boolean updateInfo(JobInfo info) throws IOException {
        boolean out = false;
        if (info.getExitValue() < 0) {
            int pid = info.getPid();
            File rcFile = new File(info.jobDir, RC_FILE);
            if (rcFile.isFile()) {
                if (pid < 0)
                    info.setPid(RunnerUtils.loadPid(info.jobDir));
                // The rc file's modification time serves as the job end time.
                info.setEndTime(rcFile.lastModified());
                try {
                    // The rc file may exist but still be empty or only partly written, and then
                    // parsing fails.
                    int rc = Integer.parseInt(readFile(rcFile).trim());
                    info.setExitValue(rc);
                    JobStatus status = info.getStatus();
                    // Only RUNNING and KILLING are translated, so a job already marked KILLED
                    // while waiting keeps that status.
                    if (status == JobStatus.RUNNING || status == JobStatus.KILLING) {
                        if (rc == 0) {
                            // With rc 0 and outputs to download, the status becomes ENDED and
                            // finishJob on the client completes it.
                            boolean noDownload = info.getJobSubmit().getOutputs().isEmpty();
                            info.setStatus(noDownload ? JobStatus.FINISHED : JobStatus.ENDED); // if no download outputs then directly FINISHED
                        } else if (rc == 3) // killed
                            info.setStatus(JobStatus.KILLED);
                        else
                            info.setStatus(JobStatus.FAILED);
                    }
                } catch (NumberFormatException e) {
                    // Each failed parse raises the negative exit value by one as a retry count.
                    // Example: -3 becomes -2, then -1, and the next failure reaches 0, which
                    // stores 666 and marks the job UNKNOWN.
                    int rc = info.getExitValue();
                    if (++rc < 0)
                        info.setExitValue(rc);
                    else {
                        info.setExitValue(666);
                        info.setStatus(JobStatus.UNKNOWN);
                    }
                }
                out = true;
            } else {
                // No rc yet: the pid is loaded once the runner has written it, so a later call can
                // still fill it in.
                if (pid < 0) {
                    pid = RunnerUtils.loadPid(info.jobDir);
                    if (pid > 0)
                        info.setPid(pid);
                }
            }
        }
        if (parseTrackingUrl(info))
            out = true;
        return out;
    }

    /**
     * Returns lines from index "from" (0-based) onward by rereading the whole file on each call; a
     * "from" past the end gives an empty list, and a missing file gives an empty list too.
     */
    public static Collection<String> getProcOutput(JobInfo info, boolean error, int from) throws IOException {
        File file = new File(info.jobDir, error ? STDERR_FILE : STDOUT_FILE);
        if (file.isFile()) {
            Collection<String> out = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET))) {
                int r = 0;
                for (String line; (line = reader.readLine()) != null; ) {
                    if (r++ >= from)
                        out.add(line);
                }
            }
            return out;
        } else
            return Collections.emptyList();
    }

    public static Map<String, String> getAppIdMap(String urls) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String url : urls.split(" ")) {
            String[] path = url.split("/");
            out.put(path[path.length - 1], url);
        }
        return out;
    }

    /**
     * The root element is named after the bean's simple class name, and BeanUtil writes the bean's
     * content beneath it.
     */
    public static String obj2xml(Object bean) throws ReflectionException, IOException {
        Document doc = XmlDomUtil.createNewDocument();
        Element root = doc.createElement(TypeUtils.getSimpleClassName(bean.getClass()));
        BeanUtil.serialize(root, bean);
        StringWriter writer = new StringWriter();
        XmlPrinter.write(root, "UTF-8", writer);
        return writer.toString();
    }

    /**
     * A null xml leaves the bean untouched and returns it as is.
     */
    public static <T> T xml2obj(T bean, String xml) throws ReflectionException, SAXException, IOException {
        if (xml != null) {
            BeanUtil.setUpBean(bean, XmlDomUtil.createRootElementFromString(xml));
        }
        return bean;
    }

    /////
    ////	Helpers

    private static String makeStartScript(File jobDir) throws IOException {
        // The script runs its arguments as the command, redirects stdout and stderr into the job
        // directory, and writes the exit code to rc only after the command returns.
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        File file = new File(jobDir, windows ? "start.bat" : "start.sh");
        PrintWriter w = new PrintWriter(file);
        if (windows) {
            w.println("@echo off");
            w.println("call %* >" + STDOUT_FILE + " 2>" + STDERR_FILE);
            w.print("echo %errorlevel% > " + RC_FILE);
        } else {
            w.println("\"$@\" >" + STDOUT_FILE + " 2>" + STDERR_FILE);
            w.print("echo $? >" + RC_FILE);
        }
        w.close();
        // The executable bit lets ProcessBuilder start the script directly on Unix-like systems.
        file.setExecutable(true);
        return file.getAbsolutePath();
    }

    /**
     * Returns the number of lines written, which the caller adds to its stream offset; every line
     * is prefixed with "* " and tagged with the error flag.
     */
    private static int writeLog(IGateway gateway, String jobId, boolean error, int from, BiConsumer<String, Boolean> output) throws Exception {
        int n = 0;
        for (String line : gateway.getJobOutput(jobId, error, from)) {
            output.accept("* " + line, error);
            ++n;
        }
        return n;
    }

    /**
     * Returns true when info changed. MAP_REDUCE collects every matching stdout line and keeps
     * rescanning while the job runs, since more URLs can appear. SPARK takes the first match from
     * stdout, or else from stderr, and its pattern needs a colon after "URL". Other run types are
     * marked parsed at once.
     */
    private static boolean parseTrackingUrl(JobInfo info) throws IOException {
        if (info.isParsed())
            return false;
        JobSubmit jobSubmit = info.getJobSubmit();
        RunType runType = jobSubmit.getRunType();
        boolean multi;
        Collection<String> urls = new ArrayList<>();
        if (runType == RunType.MAP_REDUCE) {
            multi = true;
            scanFile(new File(info.jobDir, STDOUT_FILE), Pattern.compile(".*tracking\\s+URL\\s+(\\S+).*", Pattern.CASE_INSENSITIVE), true, urls);
        } else if (runType == RunType.SPARK) {
            multi = false;
            Pattern pattern = Pattern.compile(".*tracking\\s+URL:\\s+(\\S+).*", Pattern.CASE_INSENSITIVE);
            // stderr is scanned only when stdout yielded no match, because scanFile returns true
            // only for a single-mode hit.
            if (!scanFile(new File(info.jobDir, STDOUT_FILE), pattern, false, urls)) {
                scanFile(new File(info.jobDir, STDERR_FILE), pattern, false, urls);
            }
        } else {
            // just nothing to parse
            info.setParsed();
            return true;
        }
        JobStatus status = info.getStatus();
        boolean runs = (status == JobStatus.RUNNING || status == JobStatus.KILLING);
        // With nothing found, a running job is left unparsed for a later call; once it stops
        // running, parsing is given up and marked done.
        if (urls.isEmpty()) {
            if (runs) {
                return false;
            } else {
                info.setParsed();
                return true;
            }
        }
        // URLs are joined with single spaces, the format getAppIdMap splits.
        StringBuilder sb = new StringBuilder();
        urls.stream().forEach(url -> sb.append(' ').append(url));
        String url = sb.substring(1);
        if (!multi) {
            info.setTrackingUrl(url);
            info.setParsed();
            return true;
        }
        // In multi mode a change is reported only when the joined list differs from the stored
        // one, or when the job has stopped and parsing is closed.
        String old = info.getTrackingUrl();
        boolean ch = false;
        if (!url.equals(old)) {
            info.setTrackingUrl(url);
            ch = true;
        }
        if (!runs) {
            info.setParsed();
            ch = true;
        }
        return ch;
    }

    /**
     * Returns true only in single mode after the first match; multi mode always returns false, and
     * its matches reach the caller through urls. matches() needs the whole line to match, which
     * the leading and trailing ".*" allow.
     */
    private static boolean scanFile(File file, Pattern pattern, boolean multi, Collection<String> urls) throws IOException {
        if (!file.isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET))) {
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    urls.add(matcher.group(1));
                    if (!multi)
                        return true;
                }
            }
        }
        return false;
    }

    private static Collection<String> getFileList(Collection<File> files) {
        return files.stream().map(f -> f.getAbsolutePath()).collect(Collectors.toList());
    }

    /**
     * Reads the whole file into a string in 4096-char chunks; read returns -1 at the end, which
     * stops the loop.
     */
    private static String readFile(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), CHARSET)) {
            StringBuilder out = new StringBuilder();
            char[] buf = new char[4096];
            int r;
            while ((r = reader.read(buf)) >= 0)
                out.append(buf, 0, r);
            return out.toString();
        }
    }

    /**
     * The lookup failure is rethrown unchecked, so submitJob fails when no client id is given and
     * the host name cannot be resolved.
     */
    private static String getLocalHost() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example jar: resource path "file:/x/r.jar!/com/..." is cut at '!' and parsed as a URL,
     * giving "/x/r.jar". Example directory: "/x/classes/com/garnolor/.../RunnerMain.class" minus
     * the resource path and its slash gives "/x/classes".
     */
    private static String getCpForClass(Class<?> cls) throws MalformedURLException {
        String resPath = cls.getName().replace('.', '/') + ".class";
        URL res = cls.getClassLoader().getResource(resPath);
        String path = res.getPath();
        if ("jar".equals(res.getProtocol()))
            return new URL(path.substring(0, path.indexOf('!'))).getPath();
        else
            return path.substring(0, path.length() - resPath.length() - 1);
    }

    private static MapConfigStore cloneConfig(IConfigStore conf) {
        MapConfigStore out = new MapConfigStore();
        for (Map.Entry<String, String> me : conf) {
            out.setValue(me.getKey(), me.getValue());
        }
        return out;
    }

    /**
     * Every directory output is copied before any file output; each path's status is fetched again
     * in the second pass.
     */
    private static void copyResults(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, Iterable<String> paths, boolean reuseOutputDir, Consumer<String> logger) throws IOException {
        for (String path : paths) {
            SimpleFileStatus sst = srcFs.getFileStatus(path);
            if (sst.isDirectory()) {
                copyResult(srcFs, dstFs, path, sst, reuseOutputDir, logger);
            }
        }
        for (String path : paths) {
            SimpleFileStatus sst = srcFs.getFileStatus(path);
            if (sst.isFile()) {
                copyResult(srcFs, dstFs, path, sst, reuseOutputDir, logger);
            }
        }
    }

    /**
     * Returns the destination path actually used, or null when the source is absent. In that case
     * a local leftover is deleted unless reuseOutputDir is set.
     */
    private static String copyResult(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, String path, SimpleFileStatus sst, boolean reuseOutputDir, Consumer<String> logger) throws IOException {
        if (!sst.isExists()) {
            logger.accept(path + " (not present)");
            if (!reuseOutputDir) {
                dstFs.delete(path);
            }
            return null;
        }
        SimpleFileStatus dst = dstFs.getFileStatus(path);
        String path2 = path;
        // Replacement or renaming only happens when either side is a directory and reuse is off; a
        // file-over-file copy goes straight to RunnerUtils.copyResult.
        if (dst.isExists() && (dst.isDirectory() || sst.isDirectory()) && !reuseOutputDir) {
            // try to remove destination, otherwise pick a free numbered name
            if (!dstFs.delete(path)) {
                // Example: "out/res.csv" tries "out/res.1.csv", "out/res.2.csv", and so on; a name
                // without an extension, or one starting with a dot, gets ".1", ".2" appended.
                String name = new File(path).getName();
                int dot = name.lastIndexOf('.');
                String ext = dot > 0 ? name.substring(dot) : "";
                String path0 = path.substring(0, path.length() - ext.length());
                for (int p = 1; ; ++p) {
                    path2 = path0 + "." + p + ext;
                    dst = dstFs.getFileStatus(path2);
                    if (!dst.isExists()) {
                        logger.accept(path + " (unable to replace, renamed to " + path2 + ")");
                        break;
                    }
                }
            }
        }
        RunnerUtils.copyResult(srcFs, dstFs, path, sst, path2, logger);
        // The server copy is deleted after a successful copy, so downloaded results do not stay in
        // the workspace.
        srcFs.delete(path);
        return path2;
    }

    /**
     * ENDED counts as terminal even though its outputs are not yet downloaded; RUNNING, WAITING
     * and KILLING do not.
     */
    public static boolean isEnded(JobInfo jobInfo) {
        JobStatus status = jobInfo.getStatus();
        return status == JobStatus.KILLED || status == JobStatus.ENDED || status == JobStatus.FINISHED || status == JobStatus.FAILED || status == JobStatus.UNKNOWN;
    }

    public static boolean canKill(JobInfo info) {
        {
            JobStatus status = info.getStatus();
            // Matches killJob, which acts only on WAITING and RUNNING jobs.
            return status == JobStatus.WAITING || status == JobStatus.RUNNING;
        }
    }

}
