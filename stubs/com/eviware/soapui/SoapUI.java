// Stand-in for the platform's static SoapUI facade: the current core, its settings and workspace, logging.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.listener.ListenerRegistry;
import org.apache.log4j.Logger;

public class SoapUI {
    public static final Logger log = Logger.getLogger(SoapUI.class);
    private static SoapUICore soapUICore;
    private static Workspace workspace;
    private static final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public static SoapUICore getSoapUICore() {
        return soapUICore;
    }

    public static void setSoapUICore(SoapUICore core) {
        soapUICore = core;
    }

    public static Settings getSettings() {
        if (soapUICore == null) {
            soapUICore = new DefaultSoapUICore();
        }
        return soapUICore.getSettings();
    }

    public static ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public static Workspace getWorkspace() {
        return workspace;
    }

    public static void setWorkspace(Workspace ws) {
        workspace = ws;
    }

    public static Logger ensureGroovyLog() {
        return Logger.getLogger("groovy.log");
    }

    public static void logError(Throwable e) {
        logError(e, null);
    }

    public static void logError(Throwable e, String message) {
        log.error(message == null ? String.valueOf(e) : message, e);
    }
}
