/*
 * Reads a file path from the assertion's configuration. On each check it expands that path against
 * the context, loads the whole file into memory and compares it byte for byte with the checked
 * content. Responses are compared as raw data, while request content and property values are first
 * encoded as UTF-8 text. Each failure (a missing path, an unreadable file or differing content) is
 * thrown as an AssertionException whose message names the file; a match returns a short text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;

/**
 * Passes when the raw response bytes (or a property value's UTF-8 bytes) equal the bytes of a
 * file; the file name may hold property expansions.
 */
public class BinaryEqualsAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "BinaryEqualsAssertion";
    public static final String LABEL = "Binary Equals";
    private String file;

    public BinaryEqualsAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true, true, true, true);
        // A missing configuration element is created so the reader always has one; an absent file
        // entry leaves file null.
        file = new XmlObjectConfigurationReader(config.getConfiguration() == null ? config.addNewConfiguration()
                : config.getConfiguration()).readString("file", null);
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
        // The configuration is rebuilt holding only the file entry.
        setConfiguration(new XmlObjectConfigurationBuilder().add("file", file).finish());
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        // The raw response data is compared rather than the response content string.
        return compare(messageExchange.getRawResponseData(), context);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        String content = messageExchange.getRequestContent();
        return compare(content == null ? null : content.getBytes(StandardCharsets.UTF_8), context);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        String value = source.getPropertyValue(propertyName);
        return compare(value == null ? null : value.getBytes(StandardCharsets.UTF_8), context);
    }

    private String compare(byte[] actual, PropertyExpansionContext context) throws AssertionException {
        // Checked before expansion, so an unset path fails every assertion until configure or
        // setFile gives one.
        if (file == null) {
            throw new AssertionException(new AssertionError("Missing file to compare with"));
        }
        String fileName = PropertyExpander.expandProperties(context, file);
        byte[] expected;
        try {
            // The whole file is read on each check, and a relative expanded name is resolved
            // against the working directory.
            expected = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new AssertionException(new AssertionError("Failed to read [" + fileName + "]: " + e.getMessage()));
        }
        // A null actual never matches, even against an empty file; the message gives both lengths,
        // for example 3 bytes against 4.
        if (actual == null || !Arrays.equals(expected, actual)) {
            throw new AssertionException(new AssertionError("Content (" + (actual == null ? 0 : actual.length)
                    + " bytes) does not equal [" + fileName + "] (" + expected.length + " bytes)"));
        }
        return "Content equals [" + fileName + "]";
    }

    public boolean configure() {
        // JFileChooser with a null path opens in the default directory.
        JFileChooser chooser = new JFileChooser(file);
        // Cancelling or closing the dialog keeps the current file and returns false.
        if (chooser.showOpenDialog(UISupport.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        setFile(chooser.getSelectedFile().getAbsolutePath());
        return true;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, BinaryEqualsAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, "Checks that the content equals the bytes of a file.");
        }
    }
}
