// Stand-in for the platform's core interface: the program's settings and their saving, its registries and UI start hooks.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;

public interface SoapUICore {
    Settings getSettings();

    String saveSettings() throws Exception;

    SoapUIActionRegistry getActionRegistry();

    SoapUIFactoryRegistry getFactoryRegistry();

    SoapUIListenerRegistry getListenerRegistry();

    void prepareUI();

    void afterStartup(Workspace workspace);
}
