/*
 * Timing record for one step run. The start time is taken at construction, and done fills in the
 * end time, elapsed milliseconds, returned state name and done flag, which toString renders as one
 * comma-separated line.
 */
package ar.com.quavivo.common.workflow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceHolder implements Serializable {
	protected String id = null;

	protected String stateName = null;

	protected long iInitTime = System.currentTimeMillis();

	protected long iEndTime = 0;

	protected long iExecuteTime = 0;

	protected String stepname = null;

	protected boolean bStepDone = false;

	protected String returnedStateName = null;

	public TraceHolder(String stateName, String stepname) {
		this.stateName = stateName;
		this.stepname = stepname;
	}

	public void done(String returnedStateName, boolean bDone) {
		iEndTime = System.currentTimeMillis();
		this.returnedStateName = returnedStateName;
		// Elapsed time is computed only here; example: start 1000 and end 1250 give 250. Later
		// calls to setInitTime or setEndTime do not update it.
		iExecuteTime = iEndTime - iInitTime;
		bStepDone = bDone;
	}

	public boolean isStepDone() {
		return bStepDone;
	}

	public long getEndTime() {
		return iEndTime;
	}

	public long getExecuteTime() {
		return iExecuteTime;
	}

	public long getInitTime() {
		return iInitTime;
	}

	public String getReturnedStateName() {
		return returnedStateName;
	}

	public String getStateName() {
		return stateName;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepDone(boolean done) {
		bStepDone = done;
	}

	public void setEndTime(long l) {
		iEndTime = l;
	}

	public void setExecuteTime(long l) {
		iExecuteTime = l;
	}

	public void setInitTime(long l) {
		iInitTime = l;
	}

	public void setReturnedStateName(String returnedStateName) {
		this.returnedStateName = returnedStateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}

	public String toString() {
		// A new formatter is made per call because SimpleDateFormat keeps mutable state. Fields
		// are step, state, start, end, elapsed and returned state; before done the end time shows
		// the epoch and the returned state prints as null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return new StringBuffer(stepname).append(",").append(stateName)
				.append(",").append(sdf.format(new Date(iInitTime))).append(
						",").append(sdf.format(new Date(iEndTime))).append(",")
				.append(iExecuteTime).append(",").append(returnedStateName)
				.toString();
	}
}
