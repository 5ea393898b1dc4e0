/*
 * Starts a job's main class on a node: main reads a properties file from local disk or a Hadoop
 * file system, copies every cp.* jar it lists into a local prefix folder, builds a class loader
 * over those copies and calls the target's public static main through it. runInCp stores the
 * properties and shared paths in static fields that the started code reads back through
 * getProperties and getSharedCp. createCpProperties writes the properties format that run reads.
 */
package com.garnolor.dqc.hadoop.runner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.Function;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Runs a given main class in a new ClassLoader,
 * copying required jars locally.
 */
public class RemoteBoot {

    private static final int PSMOD = Modifier.PUBLIC | Modifier.STATIC;

    private static Properties staticProperties;
    private static Collection<Path> staticSharedCp;

    public static void main(String[] args) throws Exception {
        // The first two arguments are the properties file and the main class name; the rest go on
        // to that main.
        if (args.length < 2) {
            System.err.println("specify arguments: propertiesFile className");
            System.exit(2);
        }

        String[] args2 = new String[args.length-2];
        System.arraycopy(args,2,args2,0,args2.length);

        Object ret = run(args[0], args[1], args2);

        // A numeric result other than zero becomes the exit code; a void main returns null and the
        // JVM ends normally.
        if(ret instanceof Number) {
            int rc = ((Number)ret).intValue();
            if (rc != 0) {
                System.exit(rc);
            }
        }
    }

    private static Object run(String propFile, String className, String[] args) throws Exception {
        Configuration conf = new Configuration();
        Properties props = new Properties();
        if(propFile.toLowerCase().startsWith("file://")) {
            props.load(new FileInputStream(propFile.substring(7)));
        } else {
            FileSystem fs = FileSystem.get(URI.create(propFile), conf);
            props.load(fs.open(new Path(propFile)));
        }

        Collection<URL> localCp = new ArrayList<>();
        Collection<Path> sharedCp = new ArrayList<>();
        String prefix = props.getProperty("prefix");
        // Keys are walked in sorted order, which fixes the order of the class path.
        for(String key : new TreeSet<>(props.stringPropertyNames())) {
            if(key.startsWith("cp.")) {
                ensureCpLib(props.getProperty(key),prefix,conf,localCp,sharedCp);
            }
        }

        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        boolean simple = false;
        Class<?> myClass = RemoteBoot.class;
        try {
            if(simple) {
                URLClassLoader cl = new URLClassLoader(localCp.toArray(new URL[localCp.size()]),myClass.getClassLoader());
                Thread.currentThread().setContextClassLoader(cl);
                return runInCp(cl,className,props,sharedCp,args);
            } else {
                // The new loader's parent skips RemoteBoot's own loader, so RemoteBoot is resolved
                // through cl and runInCp runs on that class. Its static fields are then the ones
                // that code loaded by cl can see.
                URLClassLoader cl = new URLClassLoader(localCp.toArray(new URL[localCp.size()]), myClass.getClassLoader().getParent());
                Thread.currentThread().setContextClassLoader(cl);
                Class<?> cls = Class.forName(myClass.getName(),true,cl);
                Method mth = getPSMethod(cls,"runInCp",ClassLoader.class,String.class,Properties.class,Collection.class,String[].class);
                return mth.invoke(null,cl,className,props,sharedCp,args);
            }
        } finally {
            Thread.currentThread().setContextClassLoader(ccl);
        }
    }

    public static Object runInCp(ClassLoader cl,String className,Properties props,Collection<Path> sharedCp,String[] args) throws Exception {
        staticProperties = props;
        staticSharedCp = sharedCp;
        Class<?> cls = Class.forName(className,true,cl);
        Method mth = getPSMethod(cls,"main",String[].class);
        return mth.invoke(null,new Object[]{args});
    }

    public static Properties createCpProperties(Map<String,String> sharedCp,String prefix,Function<String,String> adjustPath) {
        Properties out = new Properties();
        out.setProperty("prefix",prefix);
        // Numbering starts at 10001 so every key has five digits and string order, which run
        // relies on, matches the map's iteration order: cp.10002 sorts before cp.10010, whereas
        // cp.2 would sort after cp.10.
        int i = 10000;
        for(Map.Entry<String,String> me : sharedCp.entrySet()) {
            // Each value is "sharedPath,localPath", the form ensureCpLib splits at its comma.
            out.setProperty("cp."+(++i),me.getValue()+","+adjustPath.apply(me.getKey()));
        }
        return out;
    }

    public static Properties getProperties() {
        return staticProperties;
    }

    public static Collection<Path> getSharedCp() {
        return staticSharedCp;
    }

    /**
     * The local copy under prefix is downloaded when it is missing or more than one second older
     * than the shared file. It is then given the shared modification time so later starts skip it.
     * The local URL and shared path are added in every case.
     */
    private static void ensureCpLib(String line,String prefix,Configuration conf,Collection<URL> cpLoc,Collection<Path> cpShr) throws IOException {
        String[] parts = line.split(",");
        Path path1 = new Path(parts[0].trim());
        File path2 = new File(prefix,parts[1].trim());
        FileSystem fs = FileSystem.get(path1.toUri(),conf);
        FileStatus st1 = fs.getFileStatus(path1);
        long tm = st1.getModificationTime();
        if(!path2.exists() || path2.lastModified()+1000<tm) {
            System.out.println("copying "+path1+" to "+path2+" ("+(int)(st1.getLen()/1024)+"kB)");
            path2.getParentFile().mkdirs();
            copyStream(fs.open(path1),new FileOutputStream(path2));
            path2.setLastModified(tm);
        }
        cpLoc.add(path2.toURI().toURL());
        cpShr.add(path1);
    }

    private static void copyStream(FSDataInputStream in, FileOutputStream out) throws IOException {
        // Data moves in 1 MiB chunks until read returns -1, and then both streams are closed.
        byte[] buf=new byte[1024*1024];
        int r;
        while((r=in.read(buf,0,buf.length))>=0) {
            out.write(buf,0,r);
        }
        in.close();
        out.close();
    }

    private static Method getPSMethod(Class<?> cls, String name, Class... args) throws NoSuchMethodException, SecurityException {
        // getMethod finds only public methods, so the mask check also requires static.
        Method mth = cls.getMethod(name,args);
        if((mth.getModifiers() & PSMOD) == PSMOD) {
            return mth;
        }
        throw new IllegalStateException("Invalid '"+name+"' method: "+mth);
    }
}
