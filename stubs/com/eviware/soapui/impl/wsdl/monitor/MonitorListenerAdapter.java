// Stand-in for the platform's empty HTTP monitor listener.
package com.eviware.soapui.impl.wsdl.monitor;

public class MonitorListenerAdapter implements MonitorListener {
    public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
    }
}
