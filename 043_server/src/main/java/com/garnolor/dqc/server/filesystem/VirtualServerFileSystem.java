package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Creates virtual server file systems from versioned folders. Each new file system gets its own
 * numbered folder under the locked versions root dir.
 *
 */
public class VirtualServerFileSystem {
	private VersionedFileSystemImpl currentFileSystem = null;
	private VersionedFileSystemBase thisFileSystem; 
	private boolean changed = true;

	private File[] versionedDirs;
	private int versionedFolderSequence = 0;
	private final File[] fileSystemRoots;
	private final File dirVersionsRootDir;
    private final boolean checkContent;
	private static final String LOCK_FILE = ".lock";
	
	private final LockedFile lockFile;

    public VirtualServerFileSystem(File dirVersionsRootDir, File[] versionedDirs, File[] fileSystemRoots, boolean checkContent) throws IOException {
        AssertUtil.assertNotNull(dirVersionsRootDir,"Versioned dir must not be null");
        AssertUtil.assertTrue(!dirVersionsRootDir.exists() || dirVersionsRootDir.isDirectory(),"Versioned dir must be directory");

        if(!dirVersionsRootDir.exists()) {
            dirVersionsRootDir.mkdirs();
        }
		this.dirVersionsRootDir = dirVersionsRootDir;
        this.versionedDirs = versionedDirs;
        this.checkContent = checkContent;
		this.fileSystemRoots = fileSystemRoots;

		// The lock is taken before any cleanup, so a second instance on the same root fails with
		// LockFileException instead of deleting copies another instance is still using.
		lockFile = tryToLockVersionedDirs(dirVersionsRootDir, versionedDirs);
		
		// Deletes everything under the root except the lock file, so numbered copies left by an
		// earlier run cannot clash with the sequence, which starts again at 1.
		cleanOldCopiesOfVersionedDirs();

        createThisFileSystem();
	}

	/**
	 * Keeps the channel open for as long as this file system lives. Closing the channel releases
	 * the operating system lock.
	 */
	private static class LockedFile {
		final File lockFile;
		FileChannel lockedChannel;

		public LockedFile(File lockFile) {
			this.lockFile = lockFile;
		}

		void unlock() {
			try {
				if(lockedChannel != null) {
					lockedChannel.close();
				}
				lockFile.delete();
			}
			catch(IOException ex) {
				throw new RuntimeException(ex);
			}
		}

		void lock() throws IOException {
			// tryLock returns null when another process holds the lock. An exception thrown here
			// is treated the same way below, as a failed lock.
			lockedChannel = (new RandomAccessFile(lockFile,"rw")).getChannel();

			FileLock fileLock = null;

			try {
			    fileLock = lockedChannel.tryLock();
			}
			catch(Exception e) {
			    // Do nothing now... Lock failed...
			}

			if(fileLock == null) {
				throw new LockFileException("Can not lock file '"+lockFile.getPath()+"' when initializing versioned server file system");
			}
		}
	}
	
	/**
	 * listFiles is not null here only because the constructor made sure the root exists and is a
	 * directory.
	 */
	private void cleanOldCopiesOfVersionedDirs() {
		File[] filesInRootDir = dirVersionsRootDir.listFiles();
		for(int i=0; i<filesInRootDir.length; i++) {
			File f = filesInRootDir[i];
			if(!f.equals(lockFile.lockFile)) {
				if(f.isDirectory()) {
					FsUtil.deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
	}
	
	private LockedFile tryToLockVersionedDirs(File copyOfVersionFoldersRoot, File[] versionedDirs) throws IOException {
		File lockFile = new File(copyOfVersionFoldersRoot,LOCK_FILE);
		LockedFile lockFiles = new LockedFile(lockFile);
		lockFiles.lock();
		return lockFiles;
	}

	/**
	 * thisFileSystem describes the live versioned folders. refresh compares the current copy
	 * against it.
	 */
	private void createThisFileSystem() throws IOException {
        thisFileSystem = new VersionedFileSystemBase(versionedDirs, checkContent);
    }
	
	/**
	 * Creates copy of versioned folders. This copy is referenced and used as fs temporary root.
	 * When {@link #reconfigure(File[])} is called, set of versioned folders is changed so
	 * copy for new temporary fs root is made on next call of this method. Versioned folders are
	 * not copied again if neither their content changed nor reconfigure call was made since last copy.
	 */
	public synchronized IServerFileSystem createFileSystem() throws IOException {
		// changed is cleared in finally, even when making the copy throws. If no copy exists yet, or
		// the last one was disposed with its last reference, refresh still reports true.
		try {
			if(!refresh())
				// create reference on current copy
				return new VersionedFileSystemRef(currentFileSystem);

            // Each new copy takes the next number, for example the third copy goes to root/3.
            // Numbers are never reused within one instance.
            versionedFolderSequence++;
            File versionedFolderRoot = new File(dirVersionsRootDir,Integer.toString(versionedFolderSequence));
            versionedFolderRoot.mkdir();

			// create new copy if there is no copy or directory has changed
			currentFileSystem = new VersionedFileSystemImpl(this, versionedFolderRoot, versionedDirs, checkContent);
			return new VersionedFileSystemRef(currentFileSystem);
		}
		finally {
			changed = false;
		}
	}

	/**
	 * Reconfigures set of versioned folders in order to switch {@link #createFileSystem()} to use new set of folders.
	 * @param versionedDirs new set of versioned folders, must not be null
	 * @return true if folder list has been changed
	 */
	public synchronized boolean reconfigure(File[] versionedDirs) throws IOException {
		AssertUtil.assertNotNull(versionedDirs, "Versioned folders array must not be null");

		// check and set new versioned folders
		File[] origVersionedFolders = this.versionedDirs;
        this.versionedDirs = versionedDirs;

		// first check of changed list of versioned folders
		if(versionedDirs.length != origVersionedFolders.length) {
            createThisFileSystem();
			changed = true;
			return true;
		}

		// Paths are compared by canonical path and order does not matter, so [a,b] and [b,a] count
		// as unchanged. The check only asks whether each new entry appears somewhere in the old
		// list.
		outer:
		for(int i=0; i<versionedDirs.length;) {
			for(int j=0; j<origVersionedFolders.length; j++) {
				if(versionedDirs[i].getCanonicalPath().equals(origVersionedFolders[j].getCanonicalPath())) {
					i++;
					continue outer;
				}
			}

			// new versioned folder is not in the original list
            createThisFileSystem();
			changed = true;
			return true;
		}

		// arrays are semantically equal
		return false;
	}
	
	/**
	 * Checks whether one or more versioned folders has changed
	 */
	public synchronized boolean refresh() {
		try {
            if (currentFileSystem == null || currentFileSystem.isDisposed() || changed) {
                return true;
            }
            // Any content difference sets changed, so the next createFileSystem makes a fresh
            // copy.
            changed = !currentFileSystem.sameContent(thisFileSystem);
            return changed;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
	}
	
	
	// common filesystem methods
	String getFileCanonicalName(String path) throws IOException {
		File file = getFile(path);
		if(file == null) {
			return null;
		}
		else {
			return file.getCanonicalPath();
		}
	}
		
	/**
	 * A null or empty path maps to the first root. A relative path is tried against each root in
	 * order, and the first one that exists wins. If none exists, the path is joined onto the first
	 * root anyway. At least one root is required.
	 */
	File getFile(String path) {
		if (path == null || "".equals(path)) {
			return new File(fileSystemRoots[0].getAbsolutePath());
		} else {
			File ret = new File(path);
			if (ret.isAbsolute()) {
				return ret;
			} else {
				for (int i = 0; i < fileSystemRoots.length; i++) {
					ret = new File(fileSystemRoots[i], path);
					if (ret.exists()) {
						return ret;
					}
				}

				String fName = concatPath(fileSystemRoots[0].getAbsolutePath(), path);
				return new File(fName);

			}
		}
	}

	/**
	 * A separator is added only when neither side already has one at the join, for example "/data"
	 * + "x.txt" gives "/data/x.txt" on Unix.
	 */
	private static String concatPath(String path1, String path2) {
		int ppLen = path1 != null ? path1.length() : 0;
		int rpLen = path2 != null ? path2.length() : 0;

		if (ppLen > 0 && rpLen > 0)
			if (!isSeparator(path1.charAt(ppLen - 1)) && !isSeparator(path2.charAt(0))) {
				path1 = path1 + File.separatorChar;
			} else if (!isSeparator(path1.charAt(ppLen - 1)) && !isSeparator(path2.charAt(0)))
				path2 = path2.substring(1);

		return path1 + path2;
	}

	private static boolean isSeparator(char character) {
		return character == '/' || character == '\\';
	}
	
	/**
	 * The lock is released before the root is deleted, so the lock file goes away along with the
	 * root.
	 */
	public void dispose() {
		if(lockFile != null) {
			lockFile.unlock();
		}
		if(dirVersionsRootDir != null && dirVersionsRootDir.exists() && dirVersionsRootDir.isDirectory()) {
			FsUtil.deleteDir(dirVersionsRootDir, false);
		}
	}
}
