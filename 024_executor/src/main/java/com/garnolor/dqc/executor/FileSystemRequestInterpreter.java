/*
 * Serves file-system operations by turning the path operation and the file parameter into calls on
 * the injected ISimpleFileSystem. Metadata operations return their result as the response entity.
 * The file operation streams content and chooses read, write or delete by HTTP method. Requests
 * without a file parameter, or with an unknown operation, are reported as unhandled by returning
 * false.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;

import java.io.IOException;
import java.util.Date;

/** Interpreter of file system operations */
public class FileSystemRequestInterpreter extends RequestInterpreterBase {
	
	public static final String 
			OP_FILE = "file", OP_STATUS = "status", OP_LIST = "list", OP_MKDIRS = "mkdirs", 
			OP_TIMES = "times", OP_DELETE = "delete", OP_MOVE = "move";
	public static final String P_FILE = "file", P_FILE2 = "file2", P_TIME = "time", P_ATIME="atime";
	private final ISimpleFileSystem fs;
	
	public FileSystemRequestInterpreter(ISimpleFileSystem fs) {
		this.fs = fs;
	}

	@Override
	public boolean handle(String pathInfo, IAbstractRequest request) throws Exception {
		String path = request.getParameter(P_FILE);
		if(path == null) {
			return false;
		}
		switch(pathInfo.toLowerCase()) {
			case OP_STATUS: {
				setOutputEntity(fs.getFileStatus(path), false, request);
				break;
			}
			case OP_LIST: {
				setOutputEntity(fs.getFileStatusList(path), false, request);
				break;
			}
			case OP_MKDIRS: {
				setOutputEntity(fs.mkdirs(path), true, request);
				break;
			}
			case OP_TIMES: {
				// Absent time or atime parameters are passed on as -1.
				long modify = getLongParameter(request.getParameter(P_TIME), -1);
				long access = getLongParameter(request.getParameter(P_ATIME), -1);
				fs.setTimes(path, modify, access);
				break;
			}
			case OP_DELETE: {
				setOutputEntity(fs.delete(path), true, request);
				break;
			}
			case OP_MOVE: {
				// The target comes from file2 and is null if that parameter is absent.
				setOutputEntity(fs.move(path, request.getParameter(P_FILE2)), true, request);
				break;
			}
			case OP_FILE: {
				handleDataOperation(path, request);
				break;
			}
			default: return false;
		}
		return true;
	}

	private void handleDataOperation(String path, IAbstractRequest request) throws IOException {
		String method = request.getMethod();
		// Methods other than GET, POST, PUT and DELETE fall through with no action and no response
		// body.
		switch(method) {
		case "GET":
			handleGet(path, request);
			break;
		case "POST":
		case "PUT":
			handlePut(path, request);
			break;
		case "DELETE":
			fs.delete(path);
		}
	}

	private void handleGet(String path, IAbstractRequest response) throws IOException {
		SimpleFileStatus stat = fs.getFileStatus(path);
		// A missing file gives 404 and a directory gives 405 before any header is set, so the
		// headers only ever describe a regular file.
		if(!stat.isExists()) {
			setErrorResponse(response, 404, "Resource " + path + " doesn't exist");
			return;
		}
		if(stat.isDirectory()) {
			setErrorResponse(response, 405, "Resource " + path + " is directory");
			return;
		}
		response.setHeader("Content-Length", Long.toString(stat.getSize()));
		response.setHeader("Content-Type", "application/octet-stream");
		response.setHeader("Last-Modified", new Date(stat.getModified()).toString());
		copy(fs.read(path), response.getOutputStream());
	}

	private void handlePut(String path, IAbstractRequest response) throws IOException {
		SimpleFileStatus stat = fs.getFileStatus(path);
		// Only the directory case is rejected, so writing to a path that does not exist yet is
		// allowed; the request body is copied into the new stream.
		if(stat.isDirectory()) {
			setErrorResponse(response, 405, "Resource " + path + " is directory");
			return;
		}
		copy(response.getInputStream(), fs.write(path));
	}
}
