/*
 * Checks that SystemMetricHelper takes its processor count and maximum memory from the running
 * JVM, and that its metric falls within MIN_LOAD and MAX_LOAD inclusive.
 */
package ar.com.quavivo.common.clustering.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemMetricHelperTest {

	@Test
	public void theMetricIsMeasuredFromThisJvm() {
		SystemMetricHelper helper = new SystemMetricHelper();
		long metric = helper.getMetric();
		Runtime runtime = Runtime.getRuntime();
		assertEquals(runtime.availableProcessors(), helper.numberOfProcessors);
		// Maximum memory is compared in whole megabytes, with integer division rounding down:
		// 536870912 bytes divided by 1048576 gives 512.
		assertEquals(runtime.maxMemory() / (1024 * 1024), helper.maxMemory);
		assertTrue(String.valueOf(metric), metric >= SystemMetricHelper.MIN_LOAD && metric <= SystemMetricHelper.MAX_LOAD);
	}
}
