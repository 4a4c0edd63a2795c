// Stand-in for the platform's assertion base: config, status and errors, and the request/response/property assert entry points.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.TestAssertion;

import org.apache.xmlbeans.XmlObject;

public abstract class WsdlMessageAssertion extends AbstractWsdlModelItem<TestAssertionConfig> implements TestAssertion {
    private final Assertable assertable;
    private final boolean configurable;
    private final boolean requiresResponseContent;
    private AssertionStatus status = AssertionStatus.UNKNOWN;
    private AssertionError[] errors;

    /**
     * The cloneable and allowMultiple arguments are accepted but not stored in this stub, unlike
     * the platform's assertion base, which keeps them so that callers can ask whether an assertion
     * can be cloned or added more than once.
     */
    protected WsdlMessageAssertion(TestAssertionConfig config, Assertable assertable, boolean cloneable,
            boolean configurable, boolean allowMultiple, boolean requiresResponseContent) {
        super(config, assertable.getModelItem(), null);
        this.assertable = assertable;
        this.configurable = configurable;
        this.requiresResponseContent = requiresResponseContent;
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public String getName() {
        String name = super.getName();
        return name == null ? getLabel() : name;
    }

    public String getLabel() {
        String label = TestAssertionRegistry.getInstance().getAssertionLabel(getConfig().getType());
        return label == null ? getConfig().getType() : label;
    }

    public AssertionStatus getStatus() {
        return isDisabled() ? AssertionStatus.UNKNOWN : status;
    }

    public AssertionError[] getErrors() {
        return errors;
    }

    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    public void setDisabled(boolean disabled) {
        boolean old = isDisabled();
        getConfig().setDisabled(disabled);
        notifyPropertyChanged(DISABLED_PROPERTY, old, disabled);
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public boolean requiresResponseContent() {
        return requiresResponseContent;
    }

    public boolean configure() {
        return true;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        return new PropertyExpansion[0];
    }

    protected void setConfiguration(XmlObject configuration) {
        XmlObject old = getConfig().getConfiguration();
        (old == null ? getConfig().addNewConfiguration() : old).set(configuration);
        notifyPropertyChanged(CONFIGURATION_PROPERTY, old, configuration);
    }

    public AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context) {
        if (requiresResponseContent && (messageExchange == null || !messageExchange.hasResponse())) {
            return setResult(new AssertionError[] { new AssertionError("null/empty response") });
        }
        try {
            internalAssertResponse(messageExchange, context);
            return setResult(null);
        } catch (AssertionException e) {
            return setResult(e.getErrors());
        } catch (Throwable e) {
            return setResult(new AssertionError[] { new AssertionError(String.valueOf(e.getMessage())) });
        }
    }

    public AssertionStatus assertRequest(MessageExchange messageExchange, SubmitContext context) {
        try {
            internalAssertRequest(messageExchange, context);
            return setResult(null);
        } catch (AssertionException e) {
            return setResult(e.getErrors());
        } catch (Throwable e) {
            return setResult(new AssertionError[] { new AssertionError(String.valueOf(e.getMessage())) });
        }
    }

    public AssertionStatus assertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) {
        try {
            internalAssertProperty(source, propertyName, messageExchange, context);
            return setResult(null);
        } catch (AssertionException e) {
            return setResult(e.getErrors());
        } catch (Throwable e) {
            return setResult(new AssertionError[] { new AssertionError(String.valueOf(e.getMessage())) });
        }
    }

    private AssertionStatus setResult(AssertionError[] newErrors) {
        AssertionStatus old = status;
        errors = newErrors;
        status = isDisabled() ? AssertionStatus.UNKNOWN : newErrors == null ? AssertionStatus.VALID : AssertionStatus.FAILED;
        notifyPropertyChanged(STATUS_PROPERTY, old, status);
        return status;
    }

    protected abstract String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException;

    protected abstract String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException;

    protected abstract String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException;
}
