package ar.com.quavivo.common.clustering.metric;

/**
 * Utility class to help us to measure the node load metric from the system resources
 */
public class SystemMetricHelper
{
    /**
     * Convenience min and max indexes to check for limits in clustering
     */
    public static final int MAX_LOAD = 100;
    /**
     * Bounds of the metric range; updateMetric rounds the weighted sum into 0..100 when the
     * weights add up to 1.
     */
    public static final int MID_LOAD = 50;
    public static final int MIN_LOAD = 0;

    /**
     * Free memory metric (usually will be measured in MB)
     */
    protected long freeMemory     =  0;

    /**
     * Max memory metric (usually will be measured in MB)
     */
    protected long maxMemory   = 0;

    /**
     * Total memory metric (usually will be measured in MB)
     */
    protected long totalMemory    = 0;

    /**
     * Number of processors metric (usually will be measured in units)
     */
    protected int numberOfProcessors    = 0;

    /**
     * Application own node metric
     */
	protected long     nodeMetric;
    /**
     * These weights sum to 1.0, which keeps nodeMetric within 0..100. Changing one without
     * rebalancing the others shifts that range.
     */
    protected static double freeMemoryWeigth = 0.3;
    protected static double maxMemoryWeigth = 0.1;
    protected static double totalMemoryWeigth = 0.1;
    protected static double numberOfProcessorsWeigth = 0.5;

	/**
     * Max and Min values to consider for normalizing the metric
     */
    protected static long maxWholeMemory = 1024;
    /**
     * Memory bounds are in MB, matching the division by 1024*1024 in updateMetric.
     */
    protected static long minWholeMemory = 0;
    protected static long maxNumberOfProcessors = 10;
    protected static long minNumberOfProcessors = 1;


	/**
	 * Returns the Node load metric
	 * @return node load
	 */
	public long getMetric()
	{
		// Every read recomputes the metric from the current runtime figures, so consecutive calls
		// can differ.
		this.updateMetric();

		return nodeMetric;
	}

    /**
     * Updates the node load metric, the higher the value is, the more loaded the node is
     */
    protected void updateMetric()
    {
		Runtime _runtime = Runtime.getRuntime();
		// Integer division truncates to whole MB, so anything under 1 MB counts as 0 and scores as
		// full load.
		this.freeMemory  = _runtime.freeMemory() / (1024 * 1024);
        this.totalMemory = _runtime.totalMemory() / (1024 * 1024);
        this.maxMemory = _runtime.maxMemory() / (1024 * 1024);
        this.numberOfProcessors = _runtime.availableProcessors();

        /**
         * Practical range for calculating the processors load: with the minimum number
         * of processors we get 100 and with the maximum number of processors we get 0
         * We just have to create the line y=mx+b that goes through (min,100) and (max,0)
         * so m = 100/(min-max) and b = 0 - m*max
         */

        double _mProc =  100 / (minNumberOfProcessors - maxNumberOfProcessors);
        // Integer division happens before the assignment, so 100 / (1 - 10) gives -11, not -11.11.
        // That makes b = 110, and 9 processors score 11 instead of about 11.1.
        double _bProc =  0 - (_mProc * maxNumberOfProcessors);

        double numberOfProcessorsLoad = 0;
        if (this.numberOfProcessors <= minNumberOfProcessors)
          numberOfProcessorsLoad = MAX_LOAD;
        else if (this.numberOfProcessors > minNumberOfProcessors && this.numberOfProcessors < maxNumberOfProcessors)
          numberOfProcessorsLoad = _mProc * this.numberOfProcessors + _bProc;
        else
          numberOfProcessorsLoad = MIN_LOAD;

        /**
         * Practical range for calculating the memory load: with the minimum amount of memory
         * we get 100 and with the maximum amount of memory we get 0
         * We just have to create the line y=mx+b that goes through (min,100) and (max,0)
         * so m = 100/(min-max) and b = 0 - m*max
         */

        double _mMem =  (double)100 / (minWholeMemory - maxWholeMemory);
        // With the bounds 0 and 1024, m is about -0.0977 and b is 100, so 512 MB free scores 50.
        double _bMem =  0 - (_mMem * maxWholeMemory);

        double freeMemoryLoad = 0;
        if (this.freeMemory <= minWholeMemory)
          freeMemoryLoad = MAX_LOAD;
        else if (this.freeMemory > minWholeMemory && this.freeMemory < maxWholeMemory)
          freeMemoryLoad = _mMem * this.freeMemory + _bMem;
        else
          freeMemoryLoad = MIN_LOAD;

        double maxMemoryLoad = 0;
        if (this.maxMemory <= minWholeMemory)
          maxMemoryLoad = MAX_LOAD;
        else if (this.maxMemory > minWholeMemory && this.maxMemory < maxWholeMemory)
          maxMemoryLoad = _mMem * this.maxMemory + _bMem;
        else
          maxMemoryLoad = MIN_LOAD;

        double totalMemoryLoad = 0;
        if (this.totalMemory <= minWholeMemory)
          totalMemoryLoad = MAX_LOAD;
        else if (this.totalMemory > minWholeMemory && this.totalMemory < maxWholeMemory)
          totalMemoryLoad = _mMem * this.totalMemory + _bMem;
        else
          totalMemoryLoad = MIN_LOAD;

		/**
		 * So the overall load will go from 0 (less loaded) to 100 (most loaded)
		 */
		this.nodeMetric = (int)Math.round(numberOfProcessorsLoad * this.numberOfProcessorsWeigth +
                                               freeMemoryLoad * this.freeMemoryWeigth +
                                               maxMemoryLoad * this.maxMemoryWeigth +
                                               totalMemoryLoad * this.totalMemoryWeigth);
    }

  /**
   * Validates the weigth parameters
   * @param _freeMemoryWeigth
   * @param _maxMemoryWeigth
   * @param _totalMemoryWeigth
   * @param _numberOfProcessorsWeigth
   * @throws IllegalArgumentException
   */
    protected void validateWeigths (double _freeMemoryWeigth, double _maxMemoryWeigth, double _totalMemoryWeigth, double _numberOfProcessorsWeigth)
            throws IllegalArgumentException
    {
      // Each weight must lie in 0..1, and their sum must also stay within 0..1.
      if(_freeMemoryWeigth < 0 || _freeMemoryWeigth > 1)
        throw new IllegalArgumentException ("The arguments should be between 0.0 and 1.0");

      if(_maxMemoryWeigth < 0 || _maxMemoryWeigth > 1)
        throw new IllegalArgumentException ("The arguments should be between 0.0 and 1.0");

      if(_totalMemoryWeigth < 0 || _totalMemoryWeigth > 1)
        throw new IllegalArgumentException ("The arguments should be between 0.0 and 1.0");

      if(_numberOfProcessorsWeigth < 0 || _numberOfProcessorsWeigth > 1)
        throw new IllegalArgumentException ("The arguments should be between 0.0 and 1.0");

      // Example: 0.3 + 0.1 + 0.1 + 0.5 = 1.0 passes, but adding 0.1 to any weight fails.
      double _weigthsSum = _freeMemoryWeigth + _maxMemoryWeigth + _totalMemoryWeigth + _numberOfProcessorsWeigth;

      if(_weigthsSum < 0 || _weigthsSum > 1)
        throw new IllegalArgumentException("The sum of all arguments should be between 0.0 and 1.0");
    }

}
