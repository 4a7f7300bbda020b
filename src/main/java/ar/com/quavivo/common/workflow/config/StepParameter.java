/*
 * Configuration parameter for one workflow step, stored in StepParameterCollection under its name.
 * Besides the name and sequence it keeps the step type and plain string references to a process,
 * queue, activity, collection, child, invoker and step to execute. It also keeps the names of the
 * states for break, true, false and done outcomes. Every field starts as null and is only read
 * back through its getter; nothing here checks that the referenced states or steps exist.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Parameter;

public class  StepParameter
       extends Parameter
{
	/**
	 * Key in StepParameterCollection, where a second step with the same name replaces the first.
	 */
	String name = null;

	String sequence = null;

	String type = null;		

	String process = null;

	String queue = null;	

	String activity = null;

	String collection = null;		

	String child = null;

	/**
	 * This field and the true, false and done fields hold state names as strings, not
	 * StateParameter objects.
	 */
	String breakstate = null;

	String truestate = null;

	String falsestate = null;

	String executestep = null;
	
	String donestate = null;

	String invoker = null;
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEntity() {
		return "step";
	}

	public String getActivity() {
		return activity;
	}

	public String getProcess() {
		return process;
	}

	public String getQueue() {
		return queue;
	}

	public String getSequence() {
		return sequence;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBreakstate() {
		return breakstate;
	}

	public String getChild() {
		return child;
	}

	public String getCollection() {
		return collection;
	}

	public void setBreakstate(String breakstate) {
		this.breakstate = breakstate;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getExecutestep() {
		return executestep;
	}

	public void setExecutestep(String executestep) {
		this.executestep = executestep;
	}

	public String getDonestate() {
		return donestate;
	}

	public void setDonestate(String donestate) {
		this.donestate = donestate;
	}

	public String getFalsestate() {
		return falsestate;
	}

	public String getTruestate() {
		return truestate;
	}

	public void setFalsestate(String falsestate) {
		this.falsestate = falsestate;
	}

	public void setTruestate(String truestate) {
		this.truestate = truestate;
	}

	public String getInvoker() {
		return invoker;
	}

	public void setInvoker(String invoker) {
		this.invoker = invoker;
	}
}
