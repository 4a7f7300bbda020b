package ar.com.quavivo.common.workflow;

import java.util.List;
import java.util.Map;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The workflow tests' process: notes "activity:step[:item]" in the request's "Visited" list and
 * sets the state that the request's "States" map gives for the step.
 */
public class RecordProcess extends BaseProcess {

	/**
	 * Counts every run across all tests and activities; tests read it as a difference from an
	 * earlier value.
	 */
	static int runs;

	public void startProcess(ProcessRequest request) {
		runs++;
		Step step = (Step) request.get("Step");
		Object item = request.get("Item");
		((List) request.get("Visited")).add(step.getActivity().getName() + ":" + step.getName() + (item == null ? "" : ":" + item));
		Map states = (Map) request.get("States");
		// A step that States does not name leaves the state unchanged.
		if (states.containsKey(step.getName())) {
			((State) request.get("State")).setValue((String) states.get(step.getName()));
		}
	}
}
