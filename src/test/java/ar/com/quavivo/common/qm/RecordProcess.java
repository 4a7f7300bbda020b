package ar.com.quavivo.common.qm;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * A test process: keeps each request it is started with, marked with the process name under
 * "RecordedBy", for the test to take.
 */
public class RecordProcess extends BaseProcess {

	/**
	 * Static, so the tests can reach it. Unbounded in practice, so add does not block or fail.
	 */
	public static final BlockingQueue<ProcessRequest> REQUESTS = new LinkedBlockingQueue<ProcessRequest>();

	public void startProcess(ProcessRequest request) throws ProcessException {
		// Lets the test tell which configured process received the request.
		request.set("RecordedBy", getNameString());
		REQUESTS.add(request);
	}
}
