/*
 * Maintains a file repository from the command line. main passes the arguments to each command
 * handler in a fixed order. Each handler checks the command word and the argument count and
 * returns false when they are not its own, so at most one command runs. shrink, idxrebuild, check
 * and journal call static FileRepositoryStorage operations on the folder. refresh and mirror start
 * open a complete repository through getRepository. Mirror start and mirror stop, run as separate
 * processes, communicate only through a marker file in the repository folder.
 */
package com.garnolor.dqc.tasks.identify.bin;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.DefaultLocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.MemoryUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFactory;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.repository.file.FileRepositoryStorage;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Command line utility for maintaining a file repository.
 */
public class RepositoryUtil {

    /**
     * Assigned at the start of main, before any handler runs; every handler and getRepository
     * depend on it being set.
     */
    private static ILogger logger;
    /**
     * The marker file is created inside the repository folder. It keeps a mirroring process
     * waiting for as long as the file exists, and deleting it ends that process.
     */
    private static final String MIRROR_PENDING_FILE = "repos_mirror.cif";

    private static boolean setjournal(String[] args) throws Exception {
        // Requires exactly two arguments, the command word and the repository folder.
        if (args.length == 2 && "journal".equalsIgnoreCase(args[0])) {
            File folder = new File(args[1]);
            logger.info("Setting repository journal ... ");
            boolean ch = FileRepositoryStorage.setJournal(folder);
            // setJournal returns true only when it started the journal on this call, and false
            // when a journal was already active.
            logger.info("Done, " + (ch ? "journal started now" : "journal already started"));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shrinking binary repository.
     * @param args commandline args
     * @return <code>true</code> if required work done, <code>false</code> otherwise
     * @throws Exception if any error occurs
     */
    private static boolean shrink(String[] args) throws Exception {
        if (args.length == 2 && "shrink".equalsIgnoreCase(args[0])) {
            File folder = new File(args[1]);
            logger.info("Shrinking repository ... ");
            // The count returned by shrink is logged as the number of records.
            int count = FileRepositoryStorage.shrink(folder);
            logger.info("Shrink done, " + count + " records");
            return true;
        } else {
            return false;
        }
    }

    private static boolean idxrebuild(String[] args) throws Exception {
        // Takes exactly two arguments, like shrink; the returned count is logged as the number of
        // records.
        if (args.length == 2 && "idxrebuild".equalsIgnoreCase(args[0])) {
            File folder = new File(args[1]);
            logger.info("Rebuilding repository indexes...");
            int count = FileRepositoryStorage.idxrebuild(folder);
            logger.info("Rebuild done, " + count + " records");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refreshes repository.
     * @param args commandline args
     * @return <code>true</code> if required work done, <code>false</code> otherwise
     * @throws Exception if any error occurs
     */
    private static boolean refresh(String[] args) throws Exception {
        // Takes the folder and an optional log folder, so two or three arguments. This method does
        // nothing beyond opening the repository in writable mode and closing it again.
        if (args.length >= 2 && args.length <= 3 && "refresh".equalsIgnoreCase(args[0])) {
            logger.info("Refreshing repository...");
            IRepository rep = getRepository(args, 1, false);
            rep.close();
            logger.info("Refresh done");
            return true;
        } else {
            return false;
        }
    }

    private static boolean mirrorStart(String[] args) throws Exception {
        // Takes three or four arguments: the folder in args[2] and an optional log folder in
        // args[3]. The repository is opened read-only and stays open for the whole wait.
        if (args.length >= 3 && args.length <= 4 && "mirror".equalsIgnoreCase(args[0])
                && "start".equalsIgnoreCase(args[1])) {
            IRepository rep = getRepository(args, 2, true);
            File pf = new File(args[2], MIRROR_PENDING_FILE);
            FsUtil.touch(pf);
            logger.info("Mirroring repository started");
            // wait to be stopped
            while (pf.exists()) {
                Thread.sleep(1000);
            }
            rep.close();
            logger.info("Mirroring repository finished");
            return true;
        } else {
            return false;
        }
    }

    private static boolean mirrorStop(String[] args) throws Exception {
        // Accepts the same argument counts as mirror start, but uses only the folder. It returns
        // true even when no marker exists, and it does not wait for the mirroring process to close
        // its repository.
        if (args.length >= 3 && args.length <= 4 && "mirror".equalsIgnoreCase(args[0])
                && "stop".equalsIgnoreCase(args[1])) {
            File pf = new File(args[2], MIRROR_PENDING_FILE);
            if (pf.exists()) {
                FsUtil.safeDelete(pf);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks repository.
     * @param args commandline args
     * @return <code>true</code> if required work done, <code>false</code> otherwise
     * @throws Exception if any error occurs
     */
    private static boolean check(String[] args) throws Exception {
        if (args.length == 2 && "check".equalsIgnoreCase(args[0])) {
            File folder = new File(args[1]);
            logger.info("Checking repository...");
            FileRepositoryStorage.Checker chk = new FileRepositoryStorage.Checker(folder);
            // A TreeMap makes the information print in key order.
            Map info = new TreeMap();
            boolean ok = chk.loadInfo(info);
            Iterator it = info.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                Object val = entry.getValue();
                // Array values are formatted with ArrayUtil, because the default toString would
                // not show their elements.
                if (val.getClass().isArray()) {
                    System.out.println(entry.getKey() + ": " + ArrayUtil.toString(val));
                } else {
                    System.out.println(entry.getKey() + ": " + val);
                }
            }
            // The integrity check runs only when the information loaded successfully; its report
            // goes to standard output.
            if (ok) {
                logger.info("Integrity check...");
                ok = chk.checkIntegrity(System.out);
            }
            logger.info("Repository " + (ok ? "is ok" : "has error(s)"));
            logger.info("Check done");
            return true;
        } else {
            return false;
        }
    }

    /**
     * args[index] is the folder, and the argument after it, if present, is the log folder. For
     * example, with mirror start /r /l and index 2, the folder is /r, and index 3 is below 4, so
     * /l is the log folder. The repository is returned open, and the caller must close it.
     */
    private static IRepository getRepository(String[] args, int index, boolean readOnly) throws Exception {
        RepositoryProperties prop = new RepositoryProperties();
        prop.setFolder(args[index++]);
        if (index < args.length) {
            prop.setLogFolder(args[index]);
        }
        prop.setSaveLogs(true);
        prop.setReadOnly(readOnly);
        final DefaultProcessContextImpl ctx = new DefaultProcessContextImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), logger);
        // The hook stops the process context when the JVM exits, including through System.exit in
        // main. Only one handler runs per process, so the hook is registered once.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                try {
                    ctx.stop();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        // The repository gets a localized logger, and open is called before it is returned.
        IRepository rep = RepositoryFactory.createUnifyRepository(ctx.getModelContext(), prop, null, DefaultPerformanceSettings.INSTANCE);
        rep.setLogger(new DefaultLocLogger(logger, PluginConfiguration.getInstance().getMessageResources()));
        rep.open();
        return rep;
    }

    public static void main(String[] args) {
        int exitCode = 0;
        try {
            logger = StdOutLogger.INSTANCE;
            MemoryUtil.startMemoryLogger(System.err);
            // The && operators short-circuit, so the handlers after the first one that returns
            // true are never called.
            if (!shrink(args) && !idxrebuild(args) && !refresh(args) && !mirrorStart(args) && !mirrorStop(args) && !check(args) && !setjournal(args)) {
                usage();
                // Exit code 21 means no handler recognized the arguments.
                exitCode = 21;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Exit code 18 means a handler threw an exception; 0 means success.
            exitCode = 18;
        }
        System.exit(exitCode);
    }

    private static void usage() {
        System.out.println("Usage: java " + RepositoryUtil.class.getName() + " {params}");
        System.out.println("Where params is:");
        System.out.println("\tshrink {folder}\t... shrinks repository to save disk space");
        System.out.println("\tcompress {folder}\t... compress repository to save disk space");
        System.out.println("\tidxrebuild {folder}\t... rebuilds repository indexes");
        System.out.println("\trefresh {folder} [{log-folder}]\t... updates repository from failed/external logs");
        System.out.println("\tmirror start {folder} [{log-folder}]\t... starts mirroing repository from external logs");
        System.out.println("\tmirror stop {folder}\t... stops mirroring");
        System.out.println("\tcheck {folder}\t... integrity check and print information");
        System.out.println("\tjournal {folder}\t... enables journalling");
    }

}
