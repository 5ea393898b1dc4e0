/*
 * Sorts RUIAN file paths or URLs by file name into three groups: state-level snapshots,
 * state-level updates and city-level snapshots. It then answers which path in a group is newest or
 * oldest, using the date NamingUtil reads from each path. addFile does all classification and
 * serves both factories, and addFiles merges another instance's groups. Every path also goes into
 * one set used for iteration and city lookup. getStream opens any path, as a URL or relative to a
 * folder, and decompresses it when needed.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;
import com.garnolor.dqc.tasks.addresses.ruian.tools.RuianCompressionUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuianFiles {
    
    private Set<String> stSnapshots = new HashSet<String>();
    private Set<String> obSnapshots = new HashSet<String>();
    
    private Set<String> stUpdates = new HashSet<String>();
    
    private Set<String> paths = new HashSet<String>();
    
    private String firstPath = null;
    
    
    /**
     * Returns the path with the latest date, or null for an empty collection. When dates are equal
     * the first one iterated wins, because the comparison is strict.
     */
    private String getLastFrom(Collection<String> col) {
        long lastTime = -1;
        String lastName = null;
        for (String path : col) {
            long time = NamingUtil.getDateFromPath(path).getTime();
            if (lastTime < time) {
                lastTime = time;
                lastName = path;
            }
        }
        if (lastTime < 0) {
            return null;
        }
        return lastName;
    }
    
    /**
     * Returns the path with the earliest date; -1 marks that no path has been seen yet. The local
     * firstPath is separate from the field of the same name.
     */
    private String getFirstFrom(Collection<String> col) {
        long firstTime = -1;
        String firstPath = null;
        
        for (String path : col) {
            long time = NamingUtil.getDateFromPath(path).getTime();
            if (firstTime == -1 || (time < firstTime)) {
                firstTime = time;
                firstPath = path;
            }
        }
        
        if (firstTime < 0) {
            return null;
        }
        return firstPath;
    }

    public Date getLastSnapshotDate() {
        String path = getLastFrom(stSnapshots);
        if (path == null) {
            return null;
        }
        
        return NamingUtil.getDateFromPath(path);
    }
    
    public String getLastStateSnapshot() {
        return getLastFrom(stSnapshots);
    }
    
    
    /**
     * Prefers the newest state-level update and falls back to the newest city-level snapshot. With
     * no update files and city snapshots from two dates, the later city date is returned.
     */
    public Date getLastUpdateDate() {
        String last = getLastFrom(stUpdates);
        if (last == null) {
            last = getLastFrom(obSnapshots);
        }
        
        if (last == null) {
            return null;
        }
        return NamingUtil.getDateFromPath(last);
    }
    
    public String getLastUpdate() {
        return getLastFrom(stUpdates);
    }
    
    
    public Date getFirstUpdateDate() {
        String first = getFirstFrom(stUpdates);
        if (first == null) {
            return null;
        }

        return NamingUtil.getDateFromPath(first);
    }

    

    public Iterable<String> getPaths() {
        return paths;
    }
    
    public void addFile(String path) {
        // Only the file-name part is classified. An unrecognised name, or a state-level name that
        // is neither a snapshot nor an update, throws IllegalStateException before any set
        // changes, so a rejected path leaves the instance as it was.
        String name = NamingUtil.getFilename(path);
        if (NamingUtil.isStateLevelFile(name)) {
            if (NamingUtil.isSnapshotFile(name)) {
                stSnapshots.add(path);
            }
            else if (NamingUtil.isUpdateFile(name)) {
                stUpdates.add(path);
            }
            else {
                throw new IllegalStateException("Unknow ST file type: " + name);
            }
        }
        else if (NamingUtil.isCityLevelFile(name)) {
            obSnapshots.add(path);
        }
        else {
            throw new IllegalStateException("Unknown file type: " + name);
        }
        
        // Tracks the path with the earliest date seen so far; on equal dates the path added
        // earlier stays.
        if (firstPath == null) {
            firstPath = path;
        }
        else {
            long time = NamingUtil.getDateFromPath(path).getTime();
            long lastTime = NamingUtil.getDateFromPath(firstPath).getTime();
            if (time < lastTime) {
                firstPath = path;
            }
        }
    
        paths.add(path);
    }
    
    
    public void addFiles(RuianFiles files) {
        // Set union, so a path present in both instances is stored once.
        stSnapshots.addAll(files.stSnapshots);
        stUpdates.addAll(files.stUpdates);
        obSnapshots.addAll(files.obSnapshots);
        paths.addAll(files.paths);
    }
    
    public boolean containsFile(String path) {
        if (stUpdates.contains(path)) {
            return true;
        }
        if (stSnapshots.contains(path)) {
            return true;
        }
        if (obSnapshots.contains(path)) {
            return true;
        }
        return false;
    }
    
    public Collection<String> getUpdates() {
        return Collections.unmodifiableSet(stUpdates);
    }
    
    public Set<String> getSnapshotFiles(IRuianHeader.TerritoryElems elems) {
        // Returns the live internal set, not a copy, so changes made by the caller alter this
        // instance. Any value other than COUNTRY or CITY throws.
        if (elems == IRuianHeader.TerritoryElems.COUNTRY){
            return stSnapshots;
        }
        if (elems == IRuianHeader.TerritoryElems.CITY){
            return obSnapshots;
        }
        throw new IllegalStateException("Unknown territory elems");
    }
    
    public InputStream getStream(File folder, String path) throws IOException {
        InputStream is = null;
        // A path starting with "http" in any letter case, which includes https, is opened as a
        // URL; anything else is a name relative to folder. The caller owns the returned stream and
        // must close it.
        if (path.toLowerCase().startsWith("http")) {
            is = new URL(path).openStream();
        }
        else {
            is = new FileInputStream(new File(folder, path));
        }

        is = RuianCompressionUtil.decompressStreamIfNecessary(path, is);
        
        return is;
    }
    
    
    public String getCityPath(String code) {
        // Returns the first path that contains the code between underscores; code 123 matches a
        // name containing _123_ but not one containing _1234_. Paths are kept in a HashSet, so
        // when several match, which one is returned is not defined. Returns null when nothing
        // matches.
        for (String name : paths) {
            if (name.contains("_" + code + "_")) {
                return name;
            }
        }
        return null;
    }

    
    public static RuianFiles createFromUrls(List<String> paths) {
        RuianFiles files = new RuianFiles();
        for (String path : paths) {
            files.addFile(path);
        }
        return files;
    }
    
    
    public static RuianFiles createFromFolder(File folder) throws IOException {
        RuianFiles ruian = new RuianFiles();
        File[] files = folder.listFiles(new FileFilter() {
            
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                // Accepts only regular files whose names look like snapshots or updates, and
                // ignores the rest. An accepted name that is neither state-level nor city-level
                // still makes addFile throw.
                return pathname.isFile() && (NamingUtil.isSnapshotFile(name) || NamingUtil.isUpdateFile(name));
            }
        });

        // listFiles returns null when the folder cannot be listed, for instance when it does not
        // exist or is not a directory.
        if (files == null) {
            throw new IOException("Cannot scan folder: " + folder.getAbsolutePath());
        }

        for (File f : files) {
            // Stores only the bare file name, so opening the file later needs getStream with this
            // same folder.
            ruian.addFile(f.getName());
        }
        return ruian;
    }

    /**
     * @return true, if no file has been added
     */
    public boolean isEmpty() {
        return paths.isEmpty();
    }
    
    
}
