/*
 * Connection that holds one Hadoop FileSystem, obtained by open as the user logged in through
 * ConnectionConfigUtil. Every public operation is synchronized and first requires that open has
 * run. Each operation turns the HdfsPath into a Hadoop Path and delegates to the FileSystem.
 * Listing and status calls wrap results in file, directory, symlink or generic resource
 * descriptors. close leaves the FileSystem untouched.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.AccessException;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.impl.ConnectionConfigUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.FsServerDefaults;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.AccessControlException;
import org.apache.hadoop.security.UserGroupInformation;

public class HdfsServiceConnection extends HadoopServiceConnectionBase implements IHdfsServiceConnection {

	/**
	 * Buffer size used only by createFile.
	 */
	private static final int DEFAULT_BUFSIZE = 4096;

	private final IHadoopAuthenticationConfig authConfig;

	/**
	 * Null until open succeeds. All access is guarded by this object's monitor.
	 */
	private FileSystem fs;

	public HdfsServiceConnection(final IHdfsService service, final IHadoopAuthenticationConfig authConfig) {
		super(service);
		this.authConfig = authConfig;
	}

	@Override
	public synchronized void open() throws IOException {
		// Makes open idempotent, so a second call keeps the existing FileSystem.
		if (fs != null) {
			// do nothing if connection is already open
			return;
		}

		try {
			final Configuration cfg = createHdfsConfig(getDriverContext());
			// Fails early when no default filesystem URI is configured, before any login is
			// attempted.
			String fsUri = cfg.get("fs.defaultFS");
			if (fsUri == null) {
				throw new IllegalArgumentException(MessageFormat.format("''{0}'' not defined.", "fs.defaultFS"));
			}

			final UserGroupInformation ugi = ConnectionConfigUtil.login(cfg, authConfig, getDriverContext());
			// obtain the filesystem as the logged-in user
			fs = ugi.doAs(new PrivilegedExceptionAction<FileSystem>() {
				@Override
				public FileSystem run() throws Exception {
					// Runs inside doAs so the FileSystem is bound to the logged-in user.
					// FileSystem.get may return a cached instance shared per scheme, authority and
					// user.
					return FileSystem.get(cfg);
				}
			});
		} catch (Exception e) {
			// Every failure, including the missing-URI IllegalArgumentException, surfaces as an
			// IOException, and fs stays null.
			throw new IOException("Cannot create filesystem connection.", e);
		}
	}

	@Override
	public synchronized IHdfsResourceDesc[] listResources(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		try {
			final FileStatus[] list = fs.listStatus(new Path(path.getPath()));
			final IHdfsResourceDesc[] resources = new IHdfsResourceDesc[list.length];
			for (int i = 0; i < list.length; i++) {
				resources[i] = createHdfsResource(list[i]);
			}
			return resources;
		} catch (AccessControlException e) {
			throw new AccessException(e);
		}
	}

	/**
	 * The checks run in order file, directory, symlink, with the generic resource as a fallback
	 * for any other status.
	 */
	private IHdfsResourceDesc createHdfsResource(final FileStatus status) {
		if (status.isFile()) {
			return new HdfsFile(status);
		}
		if (status.isDirectory()) {
			return new HdfsDirectory(status);
		}
		if (status.isSymlink()) {
			return new HdfsSymLink(status);
		}
		return new HdfsResource(status);
	}

	@Override
	public synchronized AbstractHdfsInputStream openInputStream(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		return new HdfsInputStream(fs.open(hPath));
	}

	@Override
	public synchronized OutputStream append(final HdfsPath path, final int bufferSize) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		return fs.append(hPath, bufferSize);
	}

	@Override
	public synchronized boolean mkdirs(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		return fs.mkdirs(hPath);
	}

	@Override
	public synchronized OutputStream createFile(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		// A directory at the target path is deleted recursively, with its contents, before the
		// file is created.
		if (fs.isDirectory(hPath)) {
			fs.delete(hPath, true);
		}
		final FsServerDefaults fsd = fs.getServerDefaults(hPath);
		// Overwrite is true, so an existing file is replaced. Replication and block size come from
		// the server defaults for that path.
		return fs.create(hPath, true, DEFAULT_BUFSIZE, fsd.getReplication(), fsd.getBlockSize());
	}

	@Override
	public synchronized IHdfsResourceDesc getFileStatus(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		// Hadoop throws FileNotFoundException for a path that does not exist, rather than
		// returning null.
		final FileStatus fileStatus = fs.getFileStatus(new Path(path.getPath()));
		return createHdfsResource(fileStatus);
	}

	@Override
	public synchronized boolean delete(final HdfsPath path, final boolean recursive) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		return fs.delete(hPath, recursive);
	}

	@Override
	public synchronized boolean rename(final HdfsPath path, final HdfsPath newPath) throws IOException {
		checkConnectionOpen();
		final Path hPath = new Path(path.getPath());
		final Path hNewPath = new Path(newPath.getPath());
		return fs.rename(hPath, hNewPath);
	}

	/**
	 * fs is not cleared, so operations keep working after close.
	 */
	@Override
	public synchronized void close() throws IOException {
		// dummy implementation, FileSystem is not closed
	}

	@Override
	public synchronized String makeQualified(final HdfsPath path) throws IOException {
		checkConnectionOpen();
		final Path hPath = fs.makeQualified(new Path(path.getPath()));
		return hPath.toString();
	}

	public static Configuration createHdfsConfig(final IHadoopDriverContext context) {
		final Configuration config = new Configuration();

		// Set before ConnectionConfigUtil.init runs, so any value init sets for the same key
		// replaces it.
		config.set("dfs.namenode.kerberos.principal.pattern", "*");

		ConnectionConfigUtil.init(config, context, IHdfsService.class);
		return config;
	}

	private void checkConnectionOpen() throws IOException {
		if (fs == null) {
			throw new IOException("Connection to filesystem is not open.");
		}
	}
}
