/*
 * Caches LookupFileInfo per file system and path, rebuilding an entry only when its FileChecker
 * reports a change. get finds or creates the per-file-system map and the per-path CacheItem, then
 * always calls update before returning, so each call re-checks the file. Both levels are
 * WeakHashMaps, so entries last only while their key objects are strongly reachable elsewhere.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

public class LookupFileInfoCache {
    private final Map<IFileSystem,Map<Path,CacheItem>> map = new WeakHashMap<IFileSystem, Map<Path, CacheItem>>();

    public LookupFileInfo get(IFileSystem fs, Path file) {

        Map<Path,CacheItem> cmap = map.get(fs);
        if (cmap == null) map.put(fs, cmap = new WeakHashMap<Path, CacheItem>());

        CacheItem item = cmap.get(file);
        if (item == null) {
            cmap.put(file, item = new CacheItem(new FileChecker(fs,file)));
        }

        item.update();

        return item.lfi;
    }
    private static class CacheItem {
        private FileChecker checker;
        private LookupFileInfo lfi = LookupFileInfo.EMPTY;
        protected  CacheItem (FileChecker checker) {
            this.checker = checker;
        }
        protected void update() {
            if (checker.isChanged()) {
                IResource res = checker.getResource();
                // Reset first so that a vanished resource or a failed read leaves EMPTY rather
                // than the previous info.
                lfi = LookupFileInfo.EMPTY;
                if (res!=null) {
                    try {
                        lfi = new LookupFileInfo(res);
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
