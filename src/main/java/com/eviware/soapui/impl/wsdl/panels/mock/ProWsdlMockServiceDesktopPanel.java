/*
 * Builds the mock service editor and adds property-expansion popups to its start, stop, on-request
 * and after-request script editors. It also adds a coverage tab. With a valid license the tab
 * shows a coverage panel whose listener feeds each mock result into a project coverage object
 * while coverage is enabled. Without a license, the tab offers a button to enter one. The coverage
 * objects stay null when unlicensed or when construction fails, so setMaxLogSize and onClose check
 * them before use.
 */
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

@Deprecated
public class ProWsdlMockServiceDesktopPanel<MockServiceType extends AbstractMockService> extends WsdlMockServiceDesktopPanel<MockServiceType> {

    private CoverageConfig coverageConfig;
    private ProjectCoverage projectCoverage;
    private EnableableCoveragePanel coveragePanel;
    private CoverageMockRunListener coverageMockRunListener;

    /*
     * Contains logic related to Pro features.
     */
    public ProWsdlMockServiceDesktopPanel(MockServiceType mockService) {
        super(mockService);
    }

    @Override
    protected void addTabs(JTabbedPane tabbedPane, JInspectorPanel scriptsInspectorPanel) {
        super.addTabs(tabbedPane, scriptsInspectorPanel);
        tabbedPane.addTab("Virt Coverage", buildCoveragePanel());
    }

    /**
     * The four script-panel overrides differ only in which base builder they call. Each enables
     * property-expansion popups on the editor with the mock service as context.
     */
    @Override
    protected GroovyEditorComponent buildStartScriptPanel() {
        GroovyEditorComponent editorComponent = super.buildStartScriptPanel();
        PropertyExpansionPopupListener.enable(editorComponent.getEditor(), getModelItem());

        return editorComponent;
    }

    @Override
    protected GroovyEditorComponent buildStopScriptPanel() {
        GroovyEditorComponent editorComponent = super.buildStopScriptPanel();
        PropertyExpansionPopupListener.enable(editorComponent.getEditor(), getModelItem());

        return editorComponent;
    }

    @Override
    protected GroovyEditorComponent buildOnRequestScriptPanel() {
        GroovyEditorComponent editorComponent = super.buildOnRequestScriptPanel();
        PropertyExpansionPopupListener.enable(editorComponent.getEditor(), getModelItem());

        return editorComponent;
    }

    @Override
    protected GroovyEditorComponent buildAfterRequestScriptPanel() {
        GroovyEditorComponent editorComponent = super.buildAfterRequestScriptPanel();
        PropertyExpansionPopupListener.enable(editorComponent.getEditor(), getModelItem());

        return editorComponent;
    }

    /**
     * Keeps the coverage result limit equal to the log size. For example, setting the log size to
     * 500 also caps coverage results at 500 once coverage exists.
     */
    @Override
    protected void setMaxLogSize(long size) {
        super.setMaxLogSize(size);
        if (projectCoverage != null) {
            projectCoverage.setMaxResults(size);
        }
    }

    /**
     * Builds the coverage tab content in this order: config, coverage object, result limit, mock
     * service registration, panel, then run listener. Any exception in this sequence is logged and
     * replaced by an error label, and any fields already assigned remain set.
     */
    private Component buildCoveragePanel() {
        if (SoapUIPro.isValidLicensePresent()) {
            coverageConfig = new CoverageConfig(getModelItem());
            try {
                projectCoverage = new ProjectCoverage(getModelItem().getProject(), coverageConfig, false);
                projectCoverage.setMaxResults(getMaxLogSize());
                projectCoverage.addMockService(getModelItem());
                coveragePanel = new EnableableCoveragePanel(projectCoverage, true,
                        "http://help.example/servicev/coverage/introduction");
                coverageMockRunListener = new CoverageMockRunListener();
                getModelItem().addMockRunListener(coverageMockRunListener);
            } catch (Exception e) {
                SoapUI.logError(e);
                return new JLabel("Failed to create Coverage Panel");
            }

            return coveragePanel;
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The run listener is removed before calling the base onClose, regardless of what that
        // call returns.
        getModelItem().removeMockRunListener(coverageMockRunListener);

        if (coveragePanel != null) {
            coveragePanel.release();
        }
        if (projectCoverage != null) {
            projectCoverage.release();
        }
        return super.onClose(canCancel);
    }

    /**
     * Receives each mock result and adds it to the project coverage while the panel's coverage
     * switch is on.
     */
    private final class CoverageMockRunListener extends MockRunListenerAdapter {
        @Override
        public void onMockResult(MockResult result) {
            if (!coveragePanel.isCoverageEnabled()) {
                return;
            }
            try {
                // Results that are not WsdlMockResult fail the cast and are logged like any other
                // accumulation error, so the mock run itself is not interrupted.
                WsdlMockResult mockResult = (WsdlMockResult) result;
                projectCoverage.accumulateMockResult(getModelItem(), mockResult);
            } catch (Exception e) {
                SoapUI.logError(e);
            }
        }
    }
}
