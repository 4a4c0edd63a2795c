// Stand-in for the platform's HTTP monitor listener.
package com.eviware.soapui.impl.wsdl.monitor;

public interface MonitorListener {
    void onMessageExchange(WsdlMonitorMessageExchange messageExchange);
}
