/*
 * Adds a toolbar button to the mock response step's query-match toolbar that lets the user pick an
 * XPath expression for the step's query from a sample request. The action uses the last received
 * mock request when one exists, and otherwise generates a request from the step's operation. It
 * opens a node path dialog on that XML, stores the chosen expression as the query and, after
 * asking, copies the value that expression selects from the request into the match.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProWsdlMockResponseStepDesktopPanel extends WsdlMockResponseStepDesktopPanel {

    public ProWsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep mockResponseTestStep) {
        super(mockResponseTestStep);
    }

    @Override
    protected JXToolBar buildQueryMatchToolbar() {
        // The superclass toolbar is reused, so the new button is appended after the base controls,
        // separated by an unrelated-gap spacer.
        JXToolBar toolbar = super.buildQueryMatchToolbar();
        toolbar.addUnrelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new SelectQueryXPathAction()));
        return toolbar;
    }


    private class SelectQueryXPathAction extends AbstractAction {

        public SelectQueryXPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Prompts to select the query XPath expression");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Falls back to a freshly created request (the true argument is passed to
            // createRequest) when no result has been received yet or the last result carries no
            // mock request, so the dialog always has XML to show.
            String content = getModelItem().getLastResult() == null
                    || getModelItem().getLastResult().getMockRequest() == null ? getModelItem().getOperation().createRequest(
                    true) : getModelItem().getLastResult().getMockRequest().getRequestContent();

            try {
                // The result is discarded; parsing here only checks that the content is XML, so
                // invalid content goes straight to the error message instead of opening the
                // dialog.
                XmlUtils.createXmlObject(content);
                String xpath = NodePathSelectDialog.selectNodePath("Select Source XPath",
                        "Select XPath expression for Query", content, getModelItem().getQuery(), PathLanguage.XPATH);

                // A null result means the dialog was cancelled, and then neither the query nor the
                // match is changed.
                if (xpath != null) {
                    getModelItem().setQuery(xpath);
                    // Because of short-circuiting, the confirm prompt only appears when a real
                    // received request exists; with a generated request the action stops after
                    // setting the query.
                    if ((getModelItem().getLastResult() == null || getModelItem().getLastResult().getMockRequest() == null || !UISupport
                            .confirm("Select matching value from request into Match?", "Set XPath"))) {
                        return;
                    }

                    getModelItem().setMatch(XmlUtils.getXPathValue(content, xpath));
                }
            } catch (Exception e1) {
                // Any failure from parsing, the dialog or XPath evaluation lands here, and the
                // message includes the full request content.
                UISupport.showErrorMessage("Failed to select XPath for source property value [" + content + "]");
            }
        }
    }
}
