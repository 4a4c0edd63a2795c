/*
 * Desktop panel that opens a starter page's URL, with its backup URL, in the inherited browser and
 * registers each of the page's JavaScript objects under its key. It reports the page's module id.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.ui.desktop.ModuleAware;

import java.util.Map;

public class StarterPageDesktopPanel extends URLDesktopPanel implements ModuleAware {

    private String moduleId;

    public StarterPageDesktopPanel(StarterPage page) {
        super(page.getTitle(), page.getDescription(), page.getUrl().toString(), page.getBackupUrl());

        moduleId = page.getModuleId();

        // StarterPage never returns a null map, so a page without objects simply registers
        // nothing.
        for (Map.Entry<String, Object> entry : page.getJavaScriptObjects().entrySet()) {
            getBrowser().addJavaScriptEventHandler(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }
}
