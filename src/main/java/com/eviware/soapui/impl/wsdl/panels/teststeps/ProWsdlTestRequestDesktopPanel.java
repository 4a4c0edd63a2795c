/*
 * Extends the WSDL test request panel with three additions. Test properties can be dropped as
 * links onto the HTTP headers table. The assertions toolbar gets a clone-assertions button, and
 * selecting an assertion error focuses the response editor. The endpoint combo uses an
 * EndpointsComboBoxModelPro; a project listener registered when the combo is built refreshes the
 * model and re-applies its enabled state each time the project's environment switches, and release
 * removes that listener again.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class ProWsdlTestRequestDesktopPanel extends WsdlTestRequestDesktopPanel {
    private ProjectListener projectListener;
    /**
     * Set in buildEndpointComponent and null until then; release relies on that null to skip
     * listener removal.
     */
    WsdlProjectPro project;
    private JComboBox endpointCombo;

    public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep modelItem) {
        super(modelItem);
        // endpointCombo has no field initializer, so a value assigned while the superclass
        // constructor ran is kept; the null check covers the case where the combo was never built.
        if (endpointCombo != null) {
            enableEndpointCombo(endpointCombo, project);
        }
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> requestEditor = super.buildRequestEditor();

        // The inspector is looked up by its display name; when the editor has no such inspector
        // the table gets no drop target.
        HttpHeadersInspector headers = (HttpHeadersInspector) requestEditor.getInspector("HTTP Headers");
        if (headers != null) {
            JTable headersTable = headers.getHeadersTable();

            // The DropTarget registers itself on the table when constructed, so the instance needs
            // no reference; drops default to linking a property rather than copying it.
            new DropTarget(headersTable, new JTableTestPropertyDropTarget(getRequest(), headersTable)).setDefaultActions(DnDConstants.ACTION_LINK);

        }
        return requestEditor;
    }

    @Override
    protected AssertionsPanel buildAssertionsPanel() {
        return new AssertionsPanel(getRequest()) {
            @Override
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                // Selecting an assertion error only moves focus to the response editor; it does
                // not navigate to a position within it.
                ProWsdlTestRequestDesktopPanel.this.getResponseEditor().requestFocus();
            }

            @Override
            protected void addToolbarButtons(JXToolBar toolbar) {
                super.addToolbarButtons(toolbar);
                toolbar.addRelatedGap();
                // The clone action is resolved by its name through SwingActionDelegate and applied
                // to this panel's test step.
                toolbar.addFixed(UISupport.createToolbarButton(SwingActionDelegate.createDelegate(
                        "CloneAssertionsAction", ProWsdlTestRequestDesktopPanel.this.getModelItem(), null, "/clone.png")));
            }
        };
    }

    @Override
    protected void init(WsdlTestRequest request) {
        super.init(request);
    }

    @Override
    public void setEndpointsModel(WsdlTestRequest request) {
        // Replaces the inherited endpointsModel with the environment-aware model that the
        // environmentSwitched listener casts back to EndpointsComboBoxModelPro.
        endpointsModel = new EndpointsComboBoxModelPro(request);
    }

    @Override
    protected JComponent buildEndpointComponent() {
        endpointCombo = (JComboBox) super.buildEndpointComponent();

        // Requires the request's project to be a WsdlProjectPro; any other project type makes this
        // cast throw ClassCastException.
        project = (WsdlProjectPro) getRequest().getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }

        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected boolean release() {
        // project stays null if buildEndpointComponent never ran, and then no listener was ever
        // added.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        return super.release();
    }
}
