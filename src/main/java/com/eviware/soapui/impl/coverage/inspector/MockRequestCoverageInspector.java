/*
 * Shows coverage for the request that a mock response received, measured from the raw text of the
 * editor's document plus the mock request's attachments. The constructor takes a snapshot of the
 * document text and subscribes to document replacement. While the inspector is active,
 * propertyChange refreshes that snapshot and schedules a recompute. update rebuilds the coverage
 * from scratch and passes text, coverage and a "Coverage: fraction" title to the base class.
 * release must be called to drop the document listener.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import org.apache.log4j.Logger;

/**
 * Coverage inspector of the request of a WsdlMockResponse.
 */
public class MockRequestCoverageInspector extends CoverageInspector {
    private static final Logger logger = Logger.getLogger(MockRequestCoverageInspector.class);

    private XmlEditor<XmlDocument> editor;
    private WsdlMockResponse mockResponse;
    private String documentText;

    public MockRequestCoverageInspector(XmlEditor<XmlDocument> editor, WsdlMockResponse mockResponse) {
        super(mockResponse);
        this.editor = editor;
        this.mockResponse = mockResponse;
        // The snapshot is taken before the listener is registered, so update has text before any
        // document event arrives; a null snapshot is filled in from the mock request later.
        this.documentText = editor.getDocument()
                .getDocumentContent(EditorDocument.Format.RAW)
                .getContentAsString();
        editor.getDocument().addPropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    @Override
    public void release() {
        super.release();
        // Removes the listener added in the constructor, so the editor document stops notifying
        // this inspector.
        editor.getDocument().removePropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (EditorDocument.DOCUMENT_PROPERTY.equals(event.getPropertyName())) {
            // When inactive, no recompute is scheduled and the stored text is left as it was; the
            // title only marks coverage as unknown.
            if (isActive()) {
                delayedUpdate();
                documentText = ((EditorDocument) event.getNewValue())
                        .getDocumentContent(EditorDocument.Format.RAW)
                        .getContentAsString();
            } else {
                setTitle("Coverage: ?");
            }
        }
    }

    /**
     * Recomputes the coverage of the mock request.
     */
    @Override
    protected void update() {
        String text = null;
        RequestCoverage coverage = null;

        // Without a mock result there is no received request to measure, so the view is cleared
        // and the coverage is shown as unknown.
        if (mockResponse.getMockResult() == null) {
            setTextAndCoverage("", null);
            setTitle("Coverage: ?");
        } else {
            try {
                WsdlOperation operation = mockResponse.getMockOperation().getOperation();
                // A new operation coverage is built on each update, so nothing accumulates across
                // updates; each run counts only the current text and attachments.
                WsdlOperationCoverage operationCoverage = new WsdlOperationCoverage(operation, getConfig());
                if (documentText == null) {
                    // The fallback is stored in the field, so later updates reuse it until a
                    // document event replaces it.
                    documentText = mockResponse.getMockResult().getMockRequest().getRequestContent();
                }
                RequestCoverage requestCoverage = operationCoverage.getRequestCoverage();
                requestCoverage.accumulateMessage(documentText, null, getConfig());
                requestCoverage.accumulateAttachments(mockResponse.getMockResult().getMockRequest().getRequestAttachments(), null);
                text = requestCoverage.getDefaultMessage();
                coverage = requestCoverage;
            } catch (Exception e) {
                logger.error("Could not calculate coverage", e);
            }
            setTextAndCoverage(text, coverage);
            String fraction = new FormatCoverage(coverage).coverageFraction();
            setTitle("Coverage: " + fraction);
        }
    }
}
