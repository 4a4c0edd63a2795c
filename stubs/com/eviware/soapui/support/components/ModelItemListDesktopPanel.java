// Stand-in for the platform's desktop panel listing model items; double-click opens an item's own panel.
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ModelItemListDesktopPanel extends DefaultDesktopPanel {
    private final ModelItem[] modelItems;

    public ModelItemListDesktopPanel(String title, String description, ModelItem[] modelItems) {
        super(title, description, new JPanel(new BorderLayout()));
        this.modelItems = modelItems;
        final JList list = new JList(modelItems);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    UISupport.showDesktopPanel((ModelItem) list.getSelectedValue());
                }
            }
        });
        getComponent().add(new JLabel(description), BorderLayout.NORTH);
        getComponent().add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public boolean dependsOn(ModelItem modelItem) {
        return Arrays.asList(modelItems).contains(modelItem);
    }
}
