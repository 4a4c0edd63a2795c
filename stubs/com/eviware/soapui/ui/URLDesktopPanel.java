// Stand-in for the platform's desktop panel that shows a web page in the embedded browser.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.BrowserComponent;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.Icon;
import javax.swing.JComponent;

public class URLDesktopPanel implements DesktopPanel {
    private final String title;
    private final String description;
    private final String url;
    private final String backupUrl;
    private final BrowserComponent browser = new BrowserComponent();
    private boolean closed;

    public URLDesktopPanel(String title, String description, String url, String backupUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.backupUrl = backupUrl;
    }

    public BrowserComponent getBrowser() {
        return browser;
    }

    public String getUrl() {
        return url;
    }

    public void navigate(String url, String errorUrl, boolean async) {
        closed = false;
        browser.navigate(url, errorUrl == null ? backupUrl : errorUrl, async);
    }

    public boolean isClosed() {
        return closed;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ModelItem getModelItem() {
        return null;
    }

    public boolean onClose(boolean canCancel) {
        closed = true;
        return true;
    }

    public JComponent getComponent() {
        return browser.getComponent();
    }

    public boolean dependsOn(ModelItem modelItem) {
        return false;
    }

    public Icon getIcon() {
        return null;
    }
}
