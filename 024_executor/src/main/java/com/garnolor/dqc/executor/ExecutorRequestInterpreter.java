/*
 * Maps gateway operations, named by the request path, onto IGateway calls and writes each result
 * back as the response entity. Submit and list need no job id. Every other operation returns
 * false, meaning unhandled, when the jobid parameter is absent or the operation is unknown.
 */
package com.garnolor.dqc.executor;

/** Interpreter of requests */
public class ExecutorRequestInterpreter extends RequestInterpreterBase {
	
	public static final String OP_SUBMIT = "submit", OP_FINISH = "finish", OP_LIST = "list", 
			OP_KILL = "kill", OP_INFO = "info", OP_OUTPUT = "output", OP_RUNINFO = "runinfo";
	public static final String P_JOBID = "jobid", P_FROM = "from", P_ERROR = "error", P_FULLINFO = "fullinfo";
	private final IGateway gateway;
	
	public ExecutorRequestInterpreter(IGateway gateway) {
		this.gateway = gateway;
	}

	@Override
	public boolean handle(String pathInfo, IAbstractRequest request) throws Exception {
		if(OP_SUBMIT.equalsIgnoreCase(pathInfo)) {
			JobSubmit jobSubmit = getInputEntity(JobSubmit.class, request);
			String authUser = request.getUser();
			// An authenticated request user overrides any user name given in the submitted body.
			if(authUser != null) {
				jobSubmit.setUserName(authUser);
			}
			setOutputEntity(gateway.submitJob(jobSubmit), false, request);
			return true;
		} else if(OP_LIST.equalsIgnoreCase(pathInfo)) {
			setOutputEntity(gateway.getJobList(), false, request);
			return true;
		}
		String jobId = request.getParameter(P_JOBID);
		if(jobId == null) {
			return false;
		}
		// Case is folded so that the lowercase constants match any spelling of the operation.
		switch(pathInfo.toLowerCase()) {
			case OP_INFO:
				setOutputEntity(gateway.getJobInfo(jobId, getBooleanParameter(request.getParameter(P_FULLINFO), false)), false, request);
				break;
			case OP_FINISH:
				gateway.setFinished(jobId);
				break;
			case OP_KILL:
				gateway.killJob(jobId);
				break;
			case OP_RUNINFO:
				setOutputEntity(gateway.getRunInfo(jobId), true, request);
				break;
			case OP_OUTPUT: {
				String tmpParm = request.getParameter(P_FROM);
				// A missing from is passed on as -1, and a non-numeric value throws
				// NumberFormatException.
				int from = tmpParm == null ? -1 : Integer.parseInt(tmpParm);
				setOutputEntity(gateway.getJobOutput(jobId, getBooleanParameter(request.getParameter(P_ERROR), false), from), false, request);
				break;
			}
			default: return false;
		}
		return true;
	}
}
