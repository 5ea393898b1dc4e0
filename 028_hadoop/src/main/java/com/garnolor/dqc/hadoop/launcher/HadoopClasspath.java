/*
 * Builds an ordered list of classpath entries from plain files, directories and glob patterns,
 * optionally keeping only one entry per name, and turns the list into Files, URLs or a single
 * saved string. load(List,...) feeds each input through processFile. That method adds a directory
 * directly or expands a pattern through processGlob, in both cases adding matches from an ovr
 * subdirectory first so they come earlier. save and load(String) round-trip the list through
 * HadoopStringUtils, and merged combines several instances in argument order, applying its own
 * uniqueness rule again.
 */
package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.hadoop.HadoopStringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Hadoop classpath manager.
 */
public class HadoopClasspath {
    /**
     * Insertion order is the classpath order, and getFiles hands out this list itself.
     */
    private List<Path> files = new ArrayList<>();
    /**
     * Holds the keys already used, filled only when unique is set.
     */
    private Set<String> names = new HashSet<>();
    private boolean unique;

    public HadoopClasspath(boolean unique) {
        this.unique = unique;
    }

    public boolean addFile(Path path) {
        File file = path.toFile();
        // Regular files are compared by their lower-cased name alone, so lib/a/Foo.jar and
        // lib/b/foo.jar clash; directories and missing paths use their absolute path.
        String name = file.isFile() ? file.getName().toLowerCase() : file.getAbsolutePath();
        if (unique && !names.add(name)) {
            // Uniqueness demanded and the name already in set.
            // This file shouldn't be added.
            return false;
        }
        files.add(path);
        return true;
    }

    /**
     * Goes through addFile, so this instance's uniqueness rule applies to other's entries, and the
     * rejections are ignored.
     */
    public void merge(HadoopClasspath other) {
        for (Path path : other.getFiles()) {
            addFile(path);
        }
    }

    public List<Path> getFiles() {
        return files;
    }

    public List<File> toFiles() {
        return toFiles(Function.identity());
    }

    /**
     * The mapper may return null to drop an entry, so the result can be shorter than the list.
     */
    public <E> List<E> toFiles(Function<File, E> mapper) {
        return files.stream().map(Path::toFile).map(mapper).filter(f -> f != null).collect(Collectors.toList());
    }

    public URL[] toURLs() {
        return toURLs(Function.identity());
    }

    /**
     * Nulls from the mapper are dropped before conversion, so the array can be shorter than the
     * list.
     */
    public URL[] toURLs(Function<File, File> mapper) {
        return files.stream()
                .map(Path::toFile).map(mapper).filter(f -> f != null)
                .map(HadoopClasspath::toURL)
                .toArray(URL[]::new);
    }

    private static URL toURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            // The checked exception is wrapped so the conversion can run inside a stream.
            throw new RuntimeException("Failed to convert " + file.toURI() + " to URL", e);
        }
    }

    /** Find file with given glob pattern. */
    public Path findFile(String nameGlob) {
        // The glob is matched against the file name only, not the whole path; the first match in
        // list order wins and no match throws.
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + nameGlob);
        return files.stream().filter(f -> matcher.matches(f.getFileName())).findFirst().orElseThrow(() -> new IllegalStateException("Could not find the JAR file " + nameGlob));
    }

    /**
     * Load classpath according to the input file names.
     *
     * @param cp       classpath file(s) that can be plain file, glob or directory
     * @param unique   ensure unique file names
     * @param logger   logger
     * @param excludes glob patterns of file names to exclude (a pattern may also carry them as !NAM1!NAM2 suffix)
     * @return loaded classpath list of resources
     */
    public static HadoopClasspath load(List<File> cp, boolean unique, ILogger logger, String... excludes) {
        HadoopClasspath hadoopClasspath = new HadoopClasspath(unique);
        for (File file : cp) {
            processFile(file, excludes, hadoopClasspath, logger);
        }
        return hadoopClasspath;
    }

    /**
     * An input that is neither a directory nor a file is treated as a pattern in its parent
     * directory, and a bare name with no parent is dropped without a warning.
     */
    private static void processFile(File file, String[] excludes, HadoopClasspath hadoopClasspath, ILogger logger) {
        if (file.isDirectory()) {
            Path dir = file.toPath();
            Path ovrDir = dir.resolve("ovr");
            // ovr is added before the directory itself so its entries come first.
            if (Files.isDirectory(ovrDir)) {
                hadoopClasspath.addFile(ovrDir);
            }
            hadoopClasspath.addFile(dir);
        } else if (file.isFile()) {
            hadoopClasspath.addFile(file.toPath());
        } else {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                Path dir = parentFile.toPath();
                // Matches under parent/ovr are added before those in the parent, the same
                // precedence as for directories.
                processGlob(dir.resolve("ovr"), file.getName(), excludes, hadoopClasspath, logger);
                processGlob(dir, file.getName(), excludes, hadoopClasspath, logger);
            }
        }
    }

    private static void processGlob(Path dir, String name, String[] excludes, HadoopClasspath hadoopClasspath, ILogger logger) {
        if (!Files.isDirectory(dir)) {
            return;
        }

        List<String> excl = new ArrayList<>();
        for (String exclude : excludes) {
            excl.add(exclude);
        }

        // A suffix after the first ! adds more excludes, e.g. *.jar!foo*!bar.jar matches *.jar
        // while leaving out foo* and bar.jar.
        int p = name.indexOf('!');
        if (p >= 0) {
            for (String exclude : StringUtil.split(name.substring(p + 1), '!')) {
                excl.add(exclude);
            }
            name = name.substring(0, p);
        }

        PathMatcher[] negMatchers = new PathMatcher[excl.size()];
        FileSystem fs = dir.getFileSystem();
        for (int i = 0; i < negMatchers.length; i++) {
            negMatchers[i] = fs.getPathMatcher("glob:" + excl.get(i));
        }

        // First try the name as a plain file path.
        try {
            // An existing literal path is added as is, without the exclusion matchers; a name that
            // cannot form a path is caught and used as a glob.
            Path file = dir.resolve(name);
            if (Files.exists(file)) {
                hadoopClasspath.addFile(file);
                return;
            }
        } catch (Exception e) {
            // The pattern is not a valid file path.
        }
        // A lone * is narrowed to JAR files.
        if ("*".equals(name)) {
            name = "*.jar";
        }

        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(dir, name)) {
            AtomicInteger cnt = new AtomicInteger();
            // cnt is an AtomicInteger because the lambda cannot change a local int. It counts
            // entries that passed the exclusions, even those addFile rejected as duplicates.
            directoryStream.forEach(f -> {
                for (PathMatcher negMatch : negMatchers) {
                    // Exclude - do not use this file.
                    if (negMatch.matches(f.getFileName())) {
                        return;
                    }
                }
                hadoopClasspath.addFile(f);
                cnt.incrementAndGet();
            });
            if (cnt.get() == 0) {
                logger.warn("The pattern " + name + " did not match anything in dir " + dir);
            }
        } catch (IOException e) {
            logger.warn("Failed to find matches to pattern " + name + " in dir " + dir, e);
        }
    }

    /** Save file paths of absolute values into array. The result can be loaded by {@link #load(String)}. */
    public String save() {
        // Paths are made absolute so the saved string does not depend on the working directory it
        // is loaded from.
        return HadoopStringUtils.joinArray(files.stream().map(f -> f.toAbsolutePath().toString()).toArray(String[]::new));
    }

    /** Load from array. */
    public static HadoopClasspath load(String cp) {
        // A loaded classpath is never unique, so duplicates in the saved string are kept.
        HadoopClasspath hadoopClasspath = new HadoopClasspath(false);
        Arrays.stream(HadoopStringUtils.splitArray(cp)).map(Paths::get).forEach(hadoopClasspath::addFile);
        return hadoopClasspath;
    }

    public static HadoopClasspath merged(boolean unique, HadoopClasspath...classpaths) {
        // The result applies its own unique flag while merging, so earlier classpaths win on a
        // clashing name.
        HadoopClasspath hadoopClasspath = new HadoopClasspath(unique);
        for (HadoopClasspath cp : classpaths) {
            hadoopClasspath.merge(cp);
        }
        return hadoopClasspath;
    }
}
