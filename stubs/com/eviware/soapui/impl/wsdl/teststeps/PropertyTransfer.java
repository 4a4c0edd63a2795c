// Stand-in for the platform's property transfer: copies a source property value (optionally at a path) into a target property.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertyTransferConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

public class PropertyTransfer extends AbstractPropertyChangeNotifier {
    public static final String SOURCE_TYPE_PROPERTY = "sourceType";
    public static final String TARGET_TYPE_PROPERTY = "targetType";
    public static final String SOURCE_STEP_PROPERTY = "sourceStep";
    public static final String TARGET_STEP_PROPERTY = "targetStep";
    public static final String SOURCE_PATH_PROPERTY = "sourcePath";
    public static final String TARGET_PATH_PROPERTY = "targetPath";

    private final PropertyTransfersTestStep testStep;
    private PropertyTransferConfig config;

    public PropertyTransfer(PropertyTransfersTestStep testStep, PropertyTransferConfig config) {
        this.testStep = testStep;
        this.config = config;
    }

    void setConfig(PropertyTransferConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public boolean isDisabled() {
        return config.getDisabled();
    }

    public String getSourceStepName() {
        return config.getSourceStep();
    }

    public void setSourceStepName(String name) {
        String old = getSourceStepName();
        config.setSourceStep(name);
        notifyPropertyChanged(SOURCE_STEP_PROPERTY, old, name);
    }

    public String getSourcePropertyName() {
        return config.getSourceType();
    }

    public void setSourcePropertyName(String name) {
        String old = getSourcePropertyName();
        config.setSourceType(name);
        notifyPropertyChanged(SOURCE_TYPE_PROPERTY, old, name);
    }

    public String getSourcePath() {
        return config.getSourcePath();
    }

    public void setSourcePath(String path) {
        String old = getSourcePath();
        config.setSourcePath(path);
        notifyPropertyChanged(SOURCE_PATH_PROPERTY, old, path);
    }

    public PathLanguage getSourcePathLanguage() {
        return config.getSourcePathLanguage() == null ? PathLanguage.XPATH : PathLanguage.valueOf(config.getSourcePathLanguage());
    }

    public void setSourcePathLanguage(PathLanguage language) {
        config.setSourcePathLanguage(language == null ? null : language.name());
    }

    public String getTargetStepName() {
        return config.getTargetStep();
    }

    public void setTargetStepName(String name) {
        String old = getTargetStepName();
        config.setTargetStep(name);
        notifyPropertyChanged(TARGET_STEP_PROPERTY, old, name);
    }

    public String getTargetPropertyName() {
        return config.getTargetType();
    }

    public void setTargetPropertyName(String name) {
        String old = getTargetPropertyName();
        config.setTargetType(name);
        notifyPropertyChanged(TARGET_TYPE_PROPERTY, old, name);
    }

    public String getTargetPath() {
        return config.getTargetPath();
    }

    public void setTargetPath(String path) {
        String old = getTargetPath();
        config.setTargetPath(path);
        notifyPropertyChanged(TARGET_PATH_PROPERTY, old, path);
    }

    public PathLanguage getTargetPathLanguage() {
        return config.getTargetPathLanguage() == null ? PathLanguage.XPATH : PathLanguage.valueOf(config.getTargetPathLanguage());
    }

    public void setTargetPathLanguage(PathLanguage language) {
        config.setTargetPathLanguage(language == null ? null : language.name());
    }

    public TestProperty getSourceProperty() {
        return getProperty(getSourceStepName(), getSourcePropertyName());
    }

    public TestProperty getTargetProperty() {
        return getProperty(getTargetStepName(), getTargetPropertyName());
    }

    private TestProperty getProperty(String holderName, String propertyName) {
        TestPropertyHolder holder = getPropertyHolder(holderName);
        return holder == null || propertyName == null ? null : holder.getProperty(propertyName);
    }

    public TestPropertyHolder getPropertyHolder(String name) {
        WsdlTestCase testCase = testStep.getTestCase();
        if (name == null) {
            return null;
        } else if (name.equals("#TestCase#")) {
            return testCase;
        } else if (name.equals("#TestSuite#")) {
            return testCase.getTestSuite();
        } else if (name.equals("#Project#")) {
            return testCase.getTestSuite().getProject();
        }
        return testCase.getTestStepByName(name);
    }

    public String transferProperties(PropertyExpansionContext context) throws Exception {
        TestProperty source = getSourceProperty();
        if (source == null) {
            throw new Exception("Missing source property [" + getSourcePropertyName() + "] in [" + getSourceStepName() + "]");
        }
        TestProperty target = getTargetProperty();
        if (target == null) {
            throw new Exception("Missing target property [" + getTargetPropertyName() + "] in [" + getTargetStepName() + "]");
        }
        String value = source.getValue();
        String sourcePath = PropertyExpander.expandProperties(context, getSourcePath());
        if (StringUtils.hasContent(sourcePath)) {
            // This stub always applies the source path as XPath, whatever getSourcePathLanguage
            // returns. SoapUI evaluates a JSONPath source path as JSONPath.
            value = XmlUtils.getXPathValue(value, sourcePath);
        }
        String targetPath = PropertyExpander.expandProperties(context, getTargetPath());
        if (StringUtils.hasContent(targetPath)) {
            // The target path is likewise always written as XPath here, even when
            // getTargetPathLanguage gives JSONPATH, unlike SoapUI, which supports JSONPath
            // targets.
            target.setValue(XmlUtils.setXPathValue(target.getValue(), targetPath, value));
        } else {
            target.setValue(value);
        }
        return value;
    }
}
