// Stand-in for the platform's HTTP request panel base: endpoint combo and Submit, request and response editors, assertions.
package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.support.editor.DocumentContent;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public abstract class AbstractHttpXmlRequestDesktopPanel<T extends ModelItem, T2 extends AbstractHttpRequest<?>> extends
        ModelItemDesktopPanel<T> {
    protected ComboBoxModel endpointsModel;
    private T2 request;
    private DefaultXmlDocument requestDocument;
    private DefaultXmlDocument responseDocument;
    private ModelItemXmlEditor<?, ?> requestEditor;
    private ModelItemXmlEditor<?, ?> responseEditor;
    private AssertionsPanel assertionsPanel;
    private Action submitAction;
    private boolean updating;
    private final PropertyChangeListener requestListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (AbstractHttpRequest.RESPONSE_PROPERTY.equals(evt.getPropertyName())) {
                SwingUtilities.invokeLater(() -> setContent(responseDocument, request.getResponseContent()));
            } else if (AbstractHttpRequest.REQUEST_PROPERTY.equals(evt.getPropertyName()) && !updating) {
                setContent(requestDocument, request.getRequestContent());
            }
        }
    };

    protected AbstractHttpXmlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem);
        init(request);
    }

    protected void init(T2 request) {
        this.request = request;
        requestDocument = new DefaultXmlDocument(request.getRequestContent());
        responseDocument = new DefaultXmlDocument(request.getResponseContent());
        requestDocument.addPropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, evt -> {
            updating = true;
            request.setRequestContent(requestDocument.getDocumentContent(EditorDocument.Format.RAW).getContentAsString());
            updating = false;
        });
        request.addPropertyChangeListener(requestListener);
        setEndpointsModel(request);
        submitAction = new SubmitAction();

        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(submitAction));
        toolbar.addRelatedGap();
        toolbar.addFixed(buildEndpointComponent());
        add(toolbar, BorderLayout.NORTH);

        requestEditor = buildRequestEditor();
        responseEditor = buildResponseEditor();
        JSplitPane split = UISupport.createHorizontalSplit(requestEditor, responseEditor);
        if (request instanceof Assertable) {
            assertionsPanel = buildAssertionsPanel();
            JSplitPane vertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, assertionsPanel);
            vertical.setResizeWeight(0.8);
            add(vertical, BorderLayout.CENTER);
        } else {
            add(split, BorderLayout.CENTER);
        }
    }

    private void setContent(DefaultXmlDocument document, String content) {
        document.setDocumentContent(new DocumentContent("text/xml", content));
    }

    public void setEndpointsModel(T2 request) {
        endpointsModel = new DefaultComboBoxModel(request.getEndpoint() == null ? new Object[0]
                : new Object[] {request.getEndpoint()});
    }

    protected JComponent buildEndpointComponent() {
        final JComboBox endpointCombo = new JComboBox(endpointsModel);
        endpointCombo.setEditable(true);
        endpointCombo.addActionListener(e -> {
            Object endpoint = endpointCombo.getSelectedItem();
            request.setEndpoint(endpoint == null ? null : endpoint.toString());
        });
        return endpointCombo;
    }

    protected void enableEndpointCombo(JComboBox endpointCombo, WsdlProject project) {
        endpointCombo.setEnabled(!project.isEnvironmentMode());
    }

    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new HttpRequestMessageEditor(requestDocument, request);
    }

    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new ModelItemXmlEditor<ModelItem, XmlDocument>(responseDocument, request, false);
    }

    protected AssertionsPanel buildAssertionsPanel() {
        return new AssertionsPanel((Assertable) request);
    }

    public T2 getRequest() {
        return request;
    }

    public ModelItemXmlEditor<?, ?> getResponseEditor() {
        return responseEditor;
    }

    public Action getSubmitAction() {
        return submitAction;
    }

    protected boolean release() {
        request.removePropertyChangeListener(requestListener);
        requestEditor.release();
        responseEditor.release();
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }
        return super.release();
    }

    private class SubmitAction extends AbstractAction {
        SubmitAction() {
            putValue(NAME, "Submit");
            putValue(SHORT_DESCRIPTION, "Submits this request to the specified endpoint");
        }

        public void actionPerformed(ActionEvent e) {
            setEnabled(false);
            new Thread(() -> {
                try {
                    if (getModelItem() instanceof WsdlTestStep) {
                        WsdlTestStep testStep = (WsdlTestStep) getModelItem();
                        MockTestRunner runner = new MockTestRunner(testStep.getTestCase());
                        TestStepResult result = testStep.run(runner, new MockTestRunContext(runner, testStep));
                        if (result.getError() != null) {
                            SoapUI.logError(result.getError());
                        }
                    } else {
                        request.submit(new RequestSubmitContext());
                    }
                } catch (Exception ex) {
                    SoapUI.logError(ex);
                } finally {
                    SwingUtilities.invokeLater(() -> {
                        setEnabled(true);
                        if (assertionsPanel != null) {
                            assertionsPanel.refresh();
                        }
                    });
                }
            }, "Submit [" + getModelItem().getName() + "]").start();
        }
    }

    private class RequestSubmitContext extends AbstractRunContext implements SubmitContext {
        public ModelItem getModelItem() {
            return request;
        }
    }

    public static class HttpRequestMessageEditor extends ModelItemXmlEditor<ModelItem, XmlDocument> {
        public HttpRequestMessageEditor(XmlDocument document, ModelItem request) {
            super(document, request, true);
        }
    }
}
