// Stand-in for the platform's property-expansion popup: offers ${#Scope#property} of the item's scopes for insertion.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener extends MouseAdapter implements PopupMenuListener {
    private final JPopupMenu popup;
    private final ModelItem modelItem;
    private final PropertyExpansionTarget target;
    private final List<JMenu> scopeMenus = new ArrayList<JMenu>();

    public PropertyExpansionPopupListener(JPopupMenu popup, ModelItem modelItem, PropertyExpansionTarget target) {
        this.popup = popup;
        this.modelItem = modelItem;
        this.target = target;
    }

    public static void enable(GroovyEditorComponent editor, ModelItem modelItem) {
        enable(editor.getEditor(), modelItem);
    }

    public static void enable(JTextComponent textComponent, ModelItem modelItem) {
        JPopupMenu popup = new JPopupMenu();
        PropertyExpansionPopupListener listener = new PropertyExpansionPopupListener(popup, modelItem,
                new JTextComponentPropertyExpansionTarget(textComponent, modelItem));
        popup.addPopupMenuListener(listener);
        textComponent.addMouseListener(listener);
    }

    public static JPanel addPropertyExpansionPopup(JTextField textField, JPopupMenu popup, ModelItem modelItem) {
        popup.addPopupMenuListener(new PropertyExpansionPopupListener(popup, modelItem,
                new JTextComponentPropertyExpansionTarget(textField, modelItem)));
        textField.setComponentPopupMenu(popup);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textField, BorderLayout.CENTER);
        return panel;
    }

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popupMenuWillBecomeVisible(null);
            if (popup.getComponentCount() > 0) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        for (JMenu menu : scopeMenus) {
            popup.remove(menu);
        }
        scopeMenus.clear();
        addScope("TestCase", ModelSupport.getModelItemAncestor(modelItem, TestCase.class));
        addScope("TestSuite", ModelSupport.getModelItemAncestor(modelItem, TestSuite.class));
        addScope("Project", ModelSupport.getModelItemAncestor(modelItem, Project.class));
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    private void addScope(String scope, Object holder) {
        if (!(holder instanceof TestPropertyHolder) || ((TestPropertyHolder) holder).getPropertyCount() == 0) {
            return;
        }
        JMenu menu = new JMenu(scope);
        for (String name : ((TestPropertyHolder) holder).getPropertyNames()) {
            menu.add(new InsertExpansionAction(name, "${#" + scope + "#" + name + "}"));
        }
        scopeMenus.add(menu);
        popup.add(menu);
    }

    private class InsertExpansionAction extends AbstractAction {
        private final String expansion;

        InsertExpansionAction(String name, String expansion) {
            super(name);
            this.expansion = expansion;
        }

        public void actionPerformed(ActionEvent e) {
            target.insertPropertyExpansion(expansion);
        }
    }
}
