/*
 * Server-side gateway that keeps jobs in a JobStore under the jobs directory of a local root. It
 * serves file operations from a LocalFileSystem on that same root. Job calls delegate to the
 * store, and every file path first passes checkPath, which rejects any path that resolves outside
 * the root. dispose passes on to the store's dispose.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collection;

/** Implementation of gateway interface */
public class GatewayImpl implements IGateway {

	private final JobId jobId = new JobId();
	private final JobStore jobStore;
	private final ISimpleFileSystem fs;
	private final String localRoot;
	private final File propsFile, jobsDir;
	private final Path rootPath;
	
	public GatewayImpl(String localRoot, File propsFile, int maxRunningJobs) throws IOException {
		File root = new File(localRoot);
		FilesystemUtils.ensureDirOrThrowException(root);
		fs = new LocalFileSystem(root);
		// Keeping the root absolute and normalized lets checkPath compare it with targets
		// normalized the same way; a relative or dotted root would not match them by prefix.
		rootPath = root.toPath().toAbsolutePath().normalize();
		this.localRoot = localRoot;
		this.propsFile = propsFile;
		jobsDir = new File(localRoot, "jobs");
		jobStore = new JobStore(jobsDir, maxRunningJobs);
	}

	public void dispose() {
		jobStore.dispose();
	}

	@Override
	public JobInfo submitJob(JobSubmit jobSubmit) throws IOException {
		// The properties file is reread on every submit, so edits to it apply to the next job.
		PropertiesFile props = new PropertiesFile(propsFile);
		String id = jobId.newJobId(jobSubmit.isAdHoc());
		JobInfo info = GatewayUtils.createJob(id, jobSubmit, localRoot, new File(jobsDir, id), props);
		jobStore.addJob(info);
		return info;
	}
	
	@Override
	public void setFinished(String jobId) throws IOException {
		jobStore.setFinished(jobId);
	}

	@Override
	public JobInfo getJobInfo(String jobId, boolean fullInfo) throws IOException {
		return jobStore.getJob(jobId, fullInfo);
	}

	@Override
	public String[] getJobOutput(String jobId, boolean error, int from) throws IOException {
		// Full info is requested here. An unknown id throws IllegalStateException, whereas
		// getRunInfo returns null for the same case.
		JobInfo info = jobStore.getJob(jobId, true);
		if(info == null) {
			throw new IllegalStateException("The job " + jobId + " is not found");
		}
		Collection<String> out = GatewayUtils.getProcOutput(info, error, from);
		return out.toArray(new String[out.size()]);
	}

	@Override
	public JobInfo[] getJobList() throws IOException {
		return jobStore.getJobs();
	}

	@Override
	public void killJob(String jobId) throws IOException {
		jobStore.killJob(jobId);
	}

	@Override
	public Object getRunInfo(String jobId) throws IOException {
		JobInfo info = jobStore.getJob(jobId, true);
		if(info == null) {
			return null;
		}
		return RunnerUtils.loadInfo(info.jobDir);
	}
	
	@Override
	public SimpleFileStatus getFileStatus(String path) throws IOException {
		return fs.getFileStatus(checkPath(path));
	}

	@Override
	public SimpleFileStatus[] getFileStatusList(String path) throws IOException {
		return fs.getFileStatusList(checkPath(path));
	}

	@Override
	public void setTimes(String path, long modify, long access) throws IOException {
		fs.setTimes(checkPath(path), modify, access);
	}

	@Override
	public boolean mkdirs(String path) throws IOException {
		return fs.mkdirs(checkPath(path));
	}

	@Override
	public InputStream read(String path) throws IOException {
		return fs.read(checkPath(path));
	}

	@Override
	public OutputStream write(String path) throws IOException {
		return fs.write(checkPath(path));
	}

	@Override
	public boolean delete(String path) throws IOException {
		return fs.delete(checkPath(path));
	}

	@Override
	public boolean move(String source, String target) throws IOException {
		return fs.move(checkPath(source), checkPath(target));
	}

	private String checkPath(String path) throws IOException {
		if(path == null) {
			// Null is passed through unchecked, leaving its handling to the file system.
			return path;
		}
		// The path is resolved against the root and normalized before the prefix test. With root
		// /data, a/../b becomes /data/b and passes, while ../etc becomes /etc and is rejected.
		// Path.startsWith compares whole name elements, so /database is not inside /data.
		Path target = new File(rootPath.toFile(), path).toPath().toAbsolutePath().normalize();
		if(!target.startsWith(rootPath)) {
			throw new IOException("Path " + path + " is outside of the gateway root");
		}
		// The caller's relative path, not the resolved one, goes on to the file system, which is
		// rooted at the same directory.
		return path;
	}
}
