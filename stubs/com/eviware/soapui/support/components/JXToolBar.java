// Stand-in for the platform's toolbar with fixed items, gaps and glue.
package com.eviware.soapui.support.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JToolBar;

public class JXToolBar extends JToolBar {
    public JXToolBar() {
        setFloatable(false);
    }

    public <T extends Component> T addFixed(T component) {
        add(component);
        return component;
    }

    public <T extends Component> T addLabeledFixed(String label, T component) {
        add(new javax.swing.JLabel(label));
        addRelatedGap();
        return addFixed(component);
    }

    public void addGlue() {
        add(Box.createHorizontalGlue());
    }

    public void addUnrelatedGap() {
        add(Box.createRigidArea(new Dimension(10, 10)));
    }

    public void addRelatedGap() {
        add(Box.createRigidArea(new Dimension(4, 4)));
    }
}
