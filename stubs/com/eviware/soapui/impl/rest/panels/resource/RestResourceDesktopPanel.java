// Stand-in for the platform's panel of a REST resource: its name and path, with the full path under the service.
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class RestResourceDesktopPanel extends ModelItemDesktopPanel<RestResource> {
    public RestResourceDesktopPanel(final RestResource resource) {
        super(resource);
        final JTextField nameField = new JTextField(resource.getName(), 20);
        nameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                resource.setName(nameField.getText());
            }
        });
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel("Resource Name: "));
        toolbar.addFixed(nameField);
        toolbar.addRelatedGap();
        String basePath = resource.getInterface().getBasePath();
        // The path is shown as a fixed label, while SoapUI's resource panel lets it be edited in a
        // text field.
        toolbar.addFixed(new JLabel("Path: " + (basePath == null ? "" : basePath) + resource.getPath()));
        add(toolbar, BorderLayout.NORTH);
    }
}
