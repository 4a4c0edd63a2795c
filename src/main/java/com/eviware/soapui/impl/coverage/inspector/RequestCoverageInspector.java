/*
 * Shows coverage for a WSDL request, measured from the raw text of its editor document plus the
 * request's attachments. The constructor takes a snapshot of the document text and listens for the
 * document being replaced. propertyChange refreshes the snapshot and schedules a recompute only
 * while the inspector is active. update rebuilds coverage from a fresh operation coverage and sets
 * text, coverage and title on the base class. release removes the listener.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import org.apache.log4j.Logger;

/**
 * Coverage inspector for the request of a WsdlRequest.
 */
public class RequestCoverageInspector extends CoverageInspector {
    private static final Logger logger = Logger.getLogger(RequestCoverageInspector.class);

    private XmlEditor<XmlDocument> editor;
    private WsdlRequest request;
    private String documentText;

    /**
     * Package-private, so only code in this package can create the inspector.
     */
    RequestCoverageInspector(XmlEditor<XmlDocument> editor, WsdlRequest request) {
        super(request);
        this.editor = editor;
        this.request = request;
        documentText = editor.getDocument()
                .getDocumentContent(EditorDocument.Format.RAW)
                .getContentAsString();
        // Registered after the snapshot is taken, so replacing the document later keeps
        // documentText current.
        editor.getDocument().addPropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    @Override
    public void release() {
        super.release();
        editor.getDocument().removePropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (EditorDocument.DOCUMENT_PROPERTY.equals(event.getPropertyName())) {
            // An inactive inspector skips the recompute and keeps its old text; the title shows
            // the coverage as unknown instead.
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
     * Recomputes the coverage of the request.
     */
    @Override
    protected void update() {
        String text = null;
        RequestCoverage coverage = null;
        try {
            WsdlOperation operation = request.getOperation();
            // Created anew on each call, so counts never carry over from earlier text or
            // attachments.
            WsdlOperationCoverage operationCoverage = new WsdlOperationCoverage(operation, getConfig());
            // A null snapshot falls back to the request's stored content, which then stays in use
            // until the next document event.
            if (documentText == null) {
                documentText = request.getRequestContent();
            }
            RequestCoverage requestCoverage = operationCoverage.getRequestCoverage();
            requestCoverage.accumulateMessage(documentText, null, getConfig());
            requestCoverage.accumulateAttachments(request.getAttachments(), null);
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
