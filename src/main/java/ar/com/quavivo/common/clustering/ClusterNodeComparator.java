/*
 * Orders cluster nodes by their metric, highest first, and fits any sort that takes a Comparator.
 */
package ar.com.quavivo.common.clustering;

import java.util.Comparator;

/**
 * ClusterNodeComparator class
 */
public class ClusterNodeComparator implements Comparator
{
    /**
     * Orders nodes by descending metric
     */
    public int compare(Object o1, Object o2)
    {
        // Metrics 5 and 3 give -1, so the node with 5 sorts first; equal metrics give 0.
        if (((ClusterNode)o1).getMetric() > ((ClusterNode)o2).getMetric())
            return -1;
        
        else if (((ClusterNode)o1).getMetric() < ((ClusterNode)o2).getMetric())
            return 1;
            
        else
            return 0;
    }
}
