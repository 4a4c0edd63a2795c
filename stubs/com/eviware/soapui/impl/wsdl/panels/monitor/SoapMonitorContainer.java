// Stand-in for the platform's holder of a running HTTP monitor.
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;

public interface SoapMonitorContainer {
    SoapMonitor getSoapMonitor();
}
