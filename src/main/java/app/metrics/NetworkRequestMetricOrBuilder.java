/*
 * Read access to a network request metric message: presence checks paired with getters for its
 * metric info, metric details and network request metric.
 */
package app.metrics;

import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.f_2;
import com.google.firebase.perf.v1.i_2;
import com.google.protobuf.n0_2;

public interface NetworkRequestMetricOrBuilder extends n0_2 {

    boolean hasMetricDetails();

    boolean hasMetricInfo();

    i_2 getMetricInfo();

    boolean hasNetworkRequestMetric();

    NetworkRequestMetric getNetworkRequestMetric();

    f_2 getMetricDetails();
}
