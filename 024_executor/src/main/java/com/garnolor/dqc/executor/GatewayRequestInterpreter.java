package com.garnolor.dqc.executor;

/**
 * Transform/interpret web-like request.<br/>
 * Allows to specify root (directory) part of path as<ul>
 * <li><b>fs/</b> for using gateway file system</li>
 * <li><b>app/</b> for using gateway job execution part</li>
 * </ul> 
 *
 */
public class GatewayRequestInterpreter implements IRequestHandler {
	public final static String FS_PREFIX = "fs/";
	public final static String APP_PREFIX = "app/";

	private final IRequestHandler appHandler;
	private final IRequestHandler fsHandler;
	
	public GatewayRequestInterpreter(IGateway gateway){
		this.appHandler = new ExecutorRequestInterpreter(gateway);
		this.fsHandler = new FileSystemRequestInterpreter(gateway);
	}
	
	@Override
	public boolean handle(String pathInfo, IAbstractRequest request) throws Exception {
		// Only the fs/ or app/ root is checked, and that prefix is removed before the path goes to
		// the matching handler; for example "fs/a/b" reaches the file-system handler as "a/b".
		if(pathInfo.startsWith(FS_PREFIX)){
			return fsHandler.handle(pathInfo.substring(FS_PREFIX.length()), request);
		} else if(pathInfo.startsWith(APP_PREFIX)){
			return appHandler.handle(pathInfo.substring(APP_PREFIX.length()), request);
		} else {
			// Any other path is reported as not handled, so the caller can try something else.
			return false;
		}
	}

}
