/*
 * Script assertion usable on requests and responses that keeps the inherited script behaviour and
 * adds a property-expansion popup to its dialog's Groovy editor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

public class ProGroovyScriptAssertion extends GroovyScriptAssertion implements RequestAssertion, ResponseAssertion {

    public ProGroovyScriptAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    /**
     * Registers under the GroovyScriptAssertion id and the Script Assertion label in the Script
     * category, with this subclass as the type created.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super("GroovyScriptAssertion", "Script Assertion", ProGroovyScriptAssertion.class);
        }

        public String getCategory() {
            return "Script";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return ProGroovyScriptAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry("GroovyScriptAssertion", "Script Assertion",
                    "Runs a custom script to perform arbitrary validations. Applicable to any Property.");
        }
    }

    /**
     * Adds property-expansion popup support to the script panel's Groovy editor after the parent
     * builds the dialog, using the assertable's model item as the expansion source.
     */
    @Override
    protected void buildDialog() {
        super.buildDialog();
        PropertyExpansionPopupListener.enable(getScriptAssertionPanel().getGroovyEditor(), getAssertable().getModelItem());
    }
}
