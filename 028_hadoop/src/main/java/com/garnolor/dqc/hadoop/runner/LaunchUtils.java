/*
 * Publishes a local class path to a shared file system, finds the class-path entry that holds a
 * class, and prints diagnostics about users, the working directory, properties and class loaders.
 * Both copy routines get each shared target by passing the local path through a caller-supplied
 * adjust function. showInfo chains into showDir, cut and showClassLoader, which uses getField to
 * walk loaders past a missing parent.
 */
package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.io.ZipArchive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.hadoop.security.UserGroupInformation;

public class LaunchUtils {

    public static void copyFiles(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, boolean lock, boolean move, boolean force, Consumer<String> logger, Function<String,String> pathAdjust, Iterable<String> paths) throws IOException {
        FileUtils.copyFiles(srcFs,dstFs,lock,move,force,logger,mappingIterable(paths,pathAdjust));
    }

    /**
     * Each existing entry goes to sfs under pathAdjust's name and is reported to outPaths as a
     * {local, target} pair plus whether bytes were written; missing entries are skipped. Folders
     * are zipped in memory and always uploaded, and jars only when forced or out of date.
     */
    public static void deployClassPath(ISimpleFileSystem sfs, Function<String,String> pathAdjust, Collection<URL> classPath, boolean force, BiConsumer<String[],Boolean> outPaths, Consumer<String> logger) throws IOException {
        long now = System.currentTimeMillis();
        for(URL url : classPath) {
            // Plus signs are escaped first because URLDecoder would otherwise turn a literal '+'
            // in a file name into a space.
            String path = FileUtils.normalizePath(URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8"));
            File file = new File(path);
            if(!file.exists()) continue;

            if(file.isDirectory()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
                ZipArchive arc = new ZipArchive(baos);
                arc.addFolderContent(file,null,true);
                arc.close();
                // Masking with 0x7FFF_FFFF clears the sign bit, so the hex suffix never has a
                // minus sign: a hashCode of -1 becomes 7fffffff.
                String tmpJar = FileUtils.joinPaths(path,"classes-"+Integer.toHexString(file.hashCode() & 0x7FFF_FFFF)+".jar");
                String target = pathAdjust.apply(tmpJar);

                logger.accept("sharing class folder: "+path+" as "+target);
                FileUtils.copy(new ByteArrayInputStream(baos.toByteArray()),sfs.write(target),true);
                sfs.setTimes(target,-1,now);
                // Folders are always reported as copied, since their jar is rebuilt on every call.
                outPaths.accept(new String[]{tmpJar,target},true);
            } else {
                String target = pathAdjust.apply(path);
                boolean copy = force;
                long mod = file.lastModified();
                if(!copy) {
                    SimpleFileStatus st = sfs.getFileStatus(target);
                    // The target counts as current unless it is more than a second older: with a
                    // local time of 6500 ms, a target stamped 5000 is recopied (6000 < 6500) but
                    // one stamped 5600 is not.
                    copy = !st.isExists() || st.getModified()+1000 < mod;
                }
                if(copy) {
                    logger.accept("sharing jar: "+path+" as "+target);
                    FileUtils.copy(new FileInputStream(path),sfs.write(target),true);
                    // The copy takes the local modification time, so the next call finds them
                    // equal and skips the upload.
                    sfs.setTimes(target,mod,now);
                } else {
                    sfs.setTimes(target,-1,now);
                }
                outPaths.accept(new String[]{path,target},copy);
            }
        }
    }

    /**
     * For a class inside a jar this returns the jar's path; otherwise it returns a temporary jar
     * that holds only that one class file and is deleted when the JVM exits.
     */
    public static String getCpForClass(Class<?> cls) throws IOException {
        String resPath = cls.getName().replace('.','/') + ".class";
        URL res = cls.getClassLoader().getResource(resPath);
        String path = res.getPath();
        if("jar".equals(res.getProtocol())) {
            // A path like file:/lib/a.jar!/x/Y.class is cut at '!' to file:/lib/a.jar, whose path
            // part is /lib/a.jar.
            return new URL(path.substring(0,path.indexOf('!'))).getPath();
        } else {
            File tmp = File.createTempFile("class-",".jar");
            tmp.deleteOnExit();

            ZipArchive arc = new ZipArchive(new FileOutputStream(tmp));
            arc.add(cls.getClassLoader().getResourceAsStream(resPath),resPath);
            arc.close();
            return tmp.getAbsolutePath();
        }
    }

    /**
     * Each element gets a leading comma and the first character is dropped, so [a, b] gives ",a,b"
     * and then "a,b"; an empty collection gives "".
     */
    public static <T> String join(Collection<T> elements) {
        StringBuilder out = new StringBuilder();
        for(T elem : elements) out.append(',').append(elem);
        return out.length() == 0 ? "" : out.substring(1);
    }

    /**
     * Each iterator() call wraps a fresh iterator of delegate, and map runs lazily once per
     * returned element.
     */
    public static <T,U> Iterable<U> mappingIterable(Iterable<T> delegate, Function<T,U> map) {
        return () -> mappingIterator(delegate.iterator(),map);
    }

    public static <T,U> Iterator<U> mappingIterator(Iterator<T> delegate, Function<T,U> map) {
        return new Iterator<U>() {
            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public U next() {
                return map.apply(delegate.next());
            }
        };
    }

    /**
     * Prints the JVM and Hadoop users, a recursive listing of the working directory, the given
     * properties when not null, then the system properties (both sorted by key, values cut to 80
     * characters), and finally the class loader chain.
     */
    public static void showInfo(Properties props) throws IOException {
        System.out.println("user.name="+System.getProperty("user.name"));
        System.out.println("UGI login="+UserGroupInformation.getLoginUser());
        System.out.println("UGI current="+UserGroupInformation.getCurrentUser());

        File cwd = new File(".");
        System.out.println("cwd="+cwd.getAbsolutePath());
        showDir(cwd,"  ");

        if(props != null) {
            System.out.println("============================");
            System.out.println("Props:");
            for(String key : new TreeSet<>(props.stringPropertyNames())) {
                System.out.println("  " + key + "=" + cut(props.getProperty(key)));
            }
        }

        System.out.println("============================");
        System.out.println("SystemProps:");
        props = System.getProperties();
        for(String key : new TreeSet<>(props.stringPropertyNames())) {
            System.out.println("  " + key + "=" + cut(props.getProperty(key)));
        }

        System.out.println("============================");
        showClassLoader(null);
    }

    private static String cut(String val) {
        if(val != null && val.length() > 80) {
            return val.substring(0,80)+"...";
        }
        return val;
    }

    public static void showDir(File dir, String pfx) {
        File[] list = dir.listFiles();
        // Plain files sort before directories, and each group sorts by path, so a folder's files
        // print before its nested subtrees.
        Arrays.sort(list,(f1,f2) -> {
            if(f1.isDirectory() != f2.isDirectory()) {
                return f1.isDirectory() ? 1 : -1;
            }
            return f1.compareTo(f2);
        });
        for(File file : list) {
            if(file.isDirectory()) {
                System.out.println(pfx + file.getName());
                showDir(file,pfx+"  ");
            } else {
                System.out.println(pfx + file.getName() + "\tsize=" + file.length());
            }
        }
    }

    public static void showClassLoader(ClassLoader cl) {
        if(cl == null) cl = Thread.currentThread().getContextClassLoader();
        System.out.println("*** ShowClassLoader:");
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Starting at index 2 skips the frames of Thread.getStackTrace and of this method, so the
        // listing begins at the caller.
        for(int i=2; i<stack.length; i++) {
            System.out.println(stack[i]);
        }

        while(cl != null) {
            System.out.println(" ** "+cl);
            if(cl instanceof URLClassLoader) {
                URLClassLoader ucl = (URLClassLoader) cl;
                for(URL url : ucl.getURLs()) {
                    System.out.println("    "+url);
                }
            }
            ClassLoader ccl = cl;
            cl = cl.getParent();
            // When getParent reports no parent, a private field is read instead: parentClassLoader
            // for Spark's ChildFirstURLClassLoader, parentCl otherwise. getField returns null for
            // a missing field, which ends the walk.
            if(cl != null) continue;

            if("org.apache.spark.util.ChildFirstURLClassLoader".equals(ccl.getClass().getName())) {
                cl = getField(ccl,"parentClassLoader");
            } else {
                cl = getField(ccl,"parentCl");
            }
        }
        System.out.println("*** ShowClassLoader.");
    }

    /**
     * Looks up cls first as a resource name and then as its .class path; only on a match by path
     * is the class loaded, without initialization, to print its defining loader. Exceptions are
     * printed, not thrown.
     */
    public static void showSource(ClassLoader cl, String cls) {
        if(cl == null) cl = Thread.currentThread().getContextClassLoader();

        System.out.println("*** ClassSource for " + cls+":");
        try {
            if(!showSource1(cl,cls)) {
                if(showSource1(cl,cls.replace('.','/')+".class")) {
                    Class<?> clazz = Class.forName(cls,false,cl);
                    System.out.println(" ** loa="+clazz.getClassLoader());
                }
            }
        } catch(Exception e) {
            System.out.println(" ** err="+e.getMessage());
        }
    }

    private static boolean showSource1(ClassLoader cl, String name) throws IOException {
        Enumeration<URL> ress = cl.getResources(name);
        boolean any = false;
        while(ress.hasMoreElements()) {
            System.out.println(" ** url="+ress.nextElement());
            any = true;
        }
        return any;
    }

    /**
     * Only fields declared on the runtime class are searched, not inherited ones; a missing field
     * yields null, and any other reflection failure is rethrown unchecked.
     */
    private static <T> T getField(Object obj, String name) {
        try {
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T)f.get(obj);
        } catch(NoSuchFieldException e) {
            return null;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

}
