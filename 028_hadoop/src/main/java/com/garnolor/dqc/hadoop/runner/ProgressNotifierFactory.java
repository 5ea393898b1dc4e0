/*
 * Chooses how job progress is reported: when the job properties ask for gRPC notification, a
 * notifier class is created by reflection inside a separate class loader built from the cp and lcp
 * class-path entries; otherwise progress only goes to the logger. The loader is built on first use
 * and reused by later calls on the same factory.
 */
package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;

public class ProgressNotifierFactory {

    private final RemoteLaunchJobProperties jobProperties;
    private final ILogger logger;
    private final PropertiesFile props;

    private ClassLoader grpcClassLoader;

    public ProgressNotifierFactory(RemoteLaunchJobProperties jobProperties, ILogger logger, PropertiesFile props) {
        this.jobProperties = jobProperties;
        this.logger = logger;
        this.props = props;
    }

    public IProgressNotifier createNotifier() throws Exception {


        if(jobProperties.isGrpcNotify()) {
            return createGRpcProgressNotifier();
        } else {
            // Log only
            return new LogProgressNotifier(logger);
        }

    }

    private IProgressNotifier createGRpcProgressNotifier() throws Exception {
        ClassLoader classLoader = getGRpcClassLoader();
        // The notifier is built with the job id, host and port, and must be assignable to
        // IProgressNotifier as this class's loader sees it.
        return ReflectionUtil.createClassInstance(
                "com.garnolor.dqc.hadoop.runner.GRpcProgressNotifier",
                new Class[] {String.class, String.class, int.class},
                new Object[]{jobProperties.getJobId(), jobProperties.getGrpcNotifyHost(), jobProperties.getGrpcNotifyPort()},
                IProgressNotifier.class,
                classLoader
        );
    }

    private ClassLoader getGRpcClassLoader() throws Exception {
        if(grpcClassLoader == null) {
            // create classloader for grpc notif; the notifier interface itself is shared with this loader
            Collection<URL> urls = loadClassPath(props, "cp,lcp");
            grpcClassLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoaderUtil.getParentClassLoader()) {
                @Override
                protected Class<?> findClass(String name) throws ClassNotFoundException {
                    // findClass runs only after the parent fails, so handing back this loader's
                    // own IProgressNotifier keeps the interface the same type on both sides and
                    // lets the created instance be used through it.
                    return IProgressNotifier.class.getName().equals(name) ? IProgressNotifier.class : super.findClass(name);
                }
            };
        }
        return grpcClassLoader;

    }

    private static Collection<URL> loadClassPath(PropertiesFile props, String keys) throws IOException {
        Collection<String> out = new ArrayList<>();
        // Entries from cp come before those from lcp.
        for(String cpKey : keys.split(",")) {
            out.addAll(RunnerUtils.loadClassPath(props,cpKey));
        }
        return RunnerUtils.makeClassPath(out);
    }
}
