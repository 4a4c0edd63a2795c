// Stand-in for the platform's request timing metrics.
package com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics;

public class SoapUIMetrics {
    private long readStart;
    private long readEnd;

    public void setReadTimes(long start, long end) {
        readStart = start;
        readEnd = end;
    }
}
