// Stand-in for the platform's step property backed by a bean property (getter/setter) of the step or its request.
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

public class TestStepBeanProperty implements TestProperty {
    private final String name;
    private final boolean readOnly;
    private final Object bean;
    private final String beanProperty;
    private final WsdlTestStep testStep;
    private final boolean requestPart;

    public TestStepBeanProperty(String name, boolean readOnly, Object bean, String beanProperty, WsdlTestStep testStep) {
        this(name, readOnly, bean, beanProperty, testStep, false);
    }

    public TestStepBeanProperty(String name, boolean readOnly, Object bean, String beanProperty, WsdlTestStep testStep,
            boolean requestPart) {
        this.name = name;
        this.readOnly = readOnly;
        this.bean = bean;
        this.beanProperty = Character.toUpperCase(beanProperty.charAt(0)) + beanProperty.substring(1);
        this.testStep = testStep;
        this.requestPart = requestPart;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return null;
    }

    public String getValue() {
        try {
            Object value = bean.getClass().getMethod("get" + beanProperty).invoke(bean);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read [" + name + "] of [" + testStep.getName() + "]", e);
        }
    }

    public String getDefaultValue() {
        return null;
    }

    public void setValue(String value) {
        if (readOnly) {
            return;
        }
        try {
            bean.getClass().getMethod("set" + beanProperty, String.class).invoke(bean, value);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write [" + name + "] of [" + testStep.getName() + "]", e);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public QName getType() {
        return XmlString.type.getName();
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public boolean isRequestPart() {
        return requestPart;
    }

    public SchemaType getSchemaType() {
        return XmlString.type;
    }
}
