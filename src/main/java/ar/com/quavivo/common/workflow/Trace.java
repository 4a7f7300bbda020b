/*
 * Labels a workflow run with a number from a static counter and keeps the TraceHolder of its
 * latest step only: newState replaces the holder and stepDone stamps it with the result.
 */
package ar.com.quavivo.common.workflow;

import java.io.Serializable;

public class Trace implements Serializable {
	protected static int iCount = 0;
	protected int id = 0;
	protected TraceHolder traceHolder = null;

	public Trace() {
		id = getNextId();
	}

	/**
	 * Synchronized on the class so concurrent constructors get distinct numbers; the first id is
	 * 1.
	 */
	protected static synchronized int getNextId() {
		iCount++;
		return iCount;
	}

	public void newState(State state, Step step) {
		traceHolder = new TraceHolder(state.getValue(), step.getName());
	}

	public void stepDone(State returnState, boolean bDone) {
		if (returnState != null)
			traceHolder.done(returnState.getValue(), bDone);
		else
			traceHolder.done(null, bDone);
	}

	public String getLastTrace() {
		return new StringBuffer().append("[Trace-").append(id).append("],")
				.append(traceHolder.toString()).toString();
	}

	public String toString() {
		StringBuffer tr = new StringBuffer("[");
		tr.append(getLastTrace()).append("]");
		return tr.toString();
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}

}
