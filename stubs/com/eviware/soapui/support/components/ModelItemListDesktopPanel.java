// Stand-in for the platform's desktop panel listing model items; double-click opens an item's own panel.
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ModelItemListDesktopPanel extends JPanel implements DesktopPanel {
    private final String title;
    private final String description;
    private final ModelItem[] modelItems;

    public ModelItemListDesktopPanel(String title, String description, ModelItem[] modelItems) {
        super(new BorderLayout());
        this.title = title;
        this.description = description;
        this.modelItems = modelItems;
        final JList list = new JList(modelItems);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    UISupport.showDesktopPanel((ModelItem) list.getSelectedValue());
                }
            }
        });
        add(new JLabel(description), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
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
        return true;
    }

    public JComponent getComponent() {
        return this;
    }

    public boolean dependsOn(ModelItem modelItem) {
        return Arrays.asList(modelItems).contains(modelItem);
    }

    public Icon getIcon() {
        return null;
    }
}
