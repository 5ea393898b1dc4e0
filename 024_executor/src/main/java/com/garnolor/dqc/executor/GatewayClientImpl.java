/*
 * Client side of the gateway: each job and file-system call becomes an HTTP request on an app/ or
 * fs/ path. Each path is named with the same operation constants that the request interpreters
 * dispatch on, so both ends must keep those names in step. Parameters carry the file or job id
 * plus extras, and the headers given at construction go on every request. Typed results are
 * decoded into the given class, and untyped ones go through GatewayUtils.fromTypedJson. File
 * content uses raw connections instead of JSON.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.JsonRest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

/** Client interface for accessing gateway over HTTP */
public class GatewayClientImpl extends JsonRest implements IGatewayExt {

	private final Map<String, String> headers;
	
	public GatewayClientImpl(AuthHttpClient client, Map<String, String> headers) {
		super(client);
		this.headers = headers;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	///file system api
	
	@Override
	public SimpleFileStatus getFileStatus(String path) throws IOException {
		return callToJson(AuthHttpClient.HttpMethod.GET, makeFsPath(FileSystemRequestInterpreter.OP_STATUS), makeFileParams(path), null, 200, SimpleFileStatus.class);
	}

	@Override
	public SimpleFileStatus[] getFileStatusList(String path) throws IOException {
		return callToJson(AuthHttpClient.HttpMethod.GET, makeFsPath(FileSystemRequestInterpreter.OP_LIST), makeFileParams(path), null, 200, SimpleFileStatus[].class);
	}

	@Override
	public void setTimes(String path, long modify, long access) throws IOException {
		call(AuthHttpClient.HttpMethod.POST, makeFsPath(FileSystemRequestInterpreter.OP_TIMES), makeFileParams(path, FileSystemRequestInterpreter.P_TIME, Long.toString(modify), FileSystemRequestInterpreter.P_ATIME, Long.toString(access)), headers, null, 200);
	}

	@Override
	public boolean mkdirs(String path) throws IOException {
		// mkdirs, delete and move decode the untyped body and report true only when it decodes to
		// Boolean TRUE; any other value gives false.
		return Boolean.TRUE.equals(callToJson(AuthHttpClient.HttpMethod.GET, makeFsPath(FileSystemRequestInterpreter.OP_MKDIRS), makeFileParams(path), null, 200));
	}

	@Override
	public InputStream read(String path) throws IOException {
		// The connection is returned unchecked so that the status can be inspected here. A 200
		// yields the body stream for the caller to close, a 404 yields null for a missing file,
		// and anything else becomes an exception.
		HttpURLConnection con = call(AuthHttpClient.HttpMethod.GET, makeFsPath(FileSystemRequestInterpreter.OP_FILE), makeFileParams(path), headers, null);
		con.setDoInput(true);
		int rc = con.getResponseCode();
		if(rc == 200) {
			return con.getInputStream();
		}
		if(rc == 404) {
			return null;
		}
		throw createException(con);
	}

	@Override
	public OutputStream write(String path) throws IOException {
		final HttpURLConnection con = call(AuthHttpClient.HttpMethod.PUT, makeFsPath(FileSystemRequestInterpreter.OP_FILE), makeFileParams(path), headers, null);
		con.setDoOutput(true);
		// Chunked streaming in 65536-byte chunks (1024*64) sends the data without first buffering
		// the whole file to learn its length.
		con.setChunkedStreamingMode(1024*64);
		return new FilterOutputStream(con.getOutputStream()) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Overriding the array write forwards whole blocks; FilterOutputStream would
				// otherwise write them one byte at a time.
				out.write(b, off, len);
			}
			@Override
			public void close() throws IOException {
				// The check against 200 runs only after the body has been completed by closing, so
				// server-side failures appear when the stream is closed.
				super.close();
				check(con, 200);
			}
		};
	}

	@Override
	public boolean delete(String path) throws IOException {
		return Boolean.TRUE.equals(callToJson(AuthHttpClient.HttpMethod.DELETE, makeFsPath(FileSystemRequestInterpreter.OP_DELETE), makeFileParams(path), null, 200));
	}

	@Override
	public boolean move(String source, String target) throws IOException {
		return Boolean.TRUE.equals(callToJson(AuthHttpClient.HttpMethod.POST, makeFsPath(FileSystemRequestInterpreter.OP_MOVE), makeFileParams(source, FileSystemRequestInterpreter.P_FILE2, target), null, 200));		
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	///app gateway
	
	@Override
	public JobInfo submitJob(JobSubmit jobSubmit) throws IOException {
		// The JobSubmit entity is sent as the request body, with no query parameters.
		return callToJson(AuthHttpClient.HttpMethod.POST, makeAppPath(ExecutorRequestInterpreter.OP_SUBMIT), null, jobSubmit, 200, JobInfo.class);
	}
	
	@Override
	public JobInfo getJobInfo(String jobId, boolean fullInfo) throws IOException {
		return callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_INFO), makeJobParams(jobId, ExecutorRequestInterpreter.P_FULLINFO, Boolean.toString(fullInfo)), null, 200, JobInfo.class);
	}

	@Override
	public void setFinished(String jobId) throws IOException {
		callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_FINISH), makeJobParams(jobId), null, 200, Void.class);
	}

	@Override
	public String[] getJobOutput(String jobId, boolean error, int from) throws IOException {
		// from and error travel as text parameters; -1 for from matches the value the interpreter
		// uses when the parameter is absent.
		return callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_OUTPUT), makeJobParams(jobId, ExecutorRequestInterpreter.P_FROM, Integer.toString(from), ExecutorRequestInterpreter.P_ERROR, Boolean.toString(error)), null, 200, String[].class);
	}

	@Override
	public JobInfo[] getJobList() throws IOException {
		return callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_LIST), null, null, 200, JobInfo[].class);
	}

	@Override
	public void killJob(String jobId) throws IOException {
		callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_KILL), makeJobParams(jobId), null, 200, Void.class);
	}
	
	@Override
	public Object getRunInfo(String jobId) throws IOException {
		return callToJson(AuthHttpClient.HttpMethod.GET, makeAppPath(ExecutorRequestInterpreter.OP_RUNINFO), makeJobParams(jobId), null, 200);
	}
	
	@Override
	public String getConsoleUrl(String jobId) throws IOException {
		// The console base address comes as plain text from the console path, outside app/ and
		// fs/. An empty or null answer yields null; otherwise base B and job 7 give B?jobid=7.
		HttpURLConnection con = call(AuthHttpClient.HttpMethod.GET, "console", null, headers, null, 200);
		String url = getResponseAsString(con);
		if(url != null && !url.isEmpty()) {
			return url + "?" + ExecutorRequestInterpreter.P_JOBID + "=" + jobId;
		}
		return null;
	}
	
	
	private <T> T callToJson(AuthHttpClient.HttpMethod method, String path, Map<String, String> params, Object entity, 
			int expCode, Class<T> cls) throws IOException {
		return callToJson(method, path, params, headers, entity, expCode, cls);
	}

	private Object callToJson(AuthHttpClient.HttpMethod method, String path, Map<String, String> params, Object entity, int expCode) throws IOException {
		// Untyped variant for results whose Java type is not fixed here: the body is read as a
		// string and handed to GatewayUtils.fromTypedJson.
		HttpURLConnection con = call(method, path, params, headers, entity, expCode);
		String response = getResponseAsString(con);
		return GatewayUtils.fromTypedJson(response);
	}
	
	private String makeAppPath(String op) throws UnsupportedEncodingException {
		return "app/" + op;
	}

	private String makeFsPath(String op) throws UnsupportedEncodingException {
		return "fs/" + op;
	}

	private Map<String, String> makeFileParams(String path, String... kvs) {
		// The extras are key-value pairs in order, so makeFileParams(p, time, 5) gives file=p and
		// time=5. The file key is put last and so replaces an extra of the same name.
		Map<String, String> out = makeMap((Map<String, String>)null, kvs);
		out.put(FileSystemRequestInterpreter.P_FILE, path);
		return out;
	}

	private Map<String, String> makeJobParams(String jobId, String... kvs) {
		// Same scheme for jobs, with jobid put last.
		Map<String, String> out = makeMap((Map<String, String>)null, kvs);
		out.put(ExecutorRequestInterpreter.P_JOBID, jobId);
		return out;
	}
}
