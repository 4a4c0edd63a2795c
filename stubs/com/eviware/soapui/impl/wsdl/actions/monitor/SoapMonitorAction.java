// Stand-in for the platform's "Launch HTTP Monitor" project action: asks for the port and target, then opens the monitor panel.
package com.eviware.soapui.impl.wsdl.actions.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public abstract class SoapMonitorAction extends AbstractSoapUIAction<WsdlProject> {
    public SoapMonitorAction() {
        super("Launch HTTP Monitor", "Launches a HTTP traffic monitor for this project");
    }

    public void perform(WsdlProject project, Object param) {
        String port = UISupport.prompt("Local port of the monitor", "Launch HTTP Monitor", "8081");
        if (port == null) {
            return;
        }
        String url = UISupport.prompt("Target URL for tunnel mode (empty for HTTP proxy mode)", "Launch HTTP Monitor", "");
        if (url == null) {
            return;
        }
        // This stub always opens a plain, non-SSL monitor with no interface or security settings,
        // whereas soapUI's dialog also offers SSL options.
        UISupport.showDesktopPanel(createDesktopPanel(project, Integer.parseInt(port.trim()),
                StringUtils.hasContent(url) ? url.trim() : null, null, false, null));
    }

    protected abstract DesktopPanel createDesktopPanel(WsdlProject project, int port, String url, String interfaces,
                                                       boolean secure, String securityConf);
}
