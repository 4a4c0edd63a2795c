// Stand-in for the platform's default "Simple" strategy: each thread waits a delay, with a random share, after every run.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlObject;

public class SimpleLoadStrategy extends AbstractLoadStrategy {
    public static final String STRATEGY_TYPE = "Simple";

    private int testDelay = 1000;
    private float randomFactor = 0.5f;
    private JPanel configPanel;

    public SimpleLoadStrategy(XmlObject config, WsdlLoadTest loadTest) {
        super(STRATEGY_TYPE, loadTest);
        if (config != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config);
            testDelay = reader.readInt("testDelay", 1000);
            randomFactor = reader.readFloat("randomFactor", 0.5f);
        }
    }

    public void afterTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                              TestCaseRunContext runContext) {
        long delay = (long) (testDelay * (1 - randomFactor) + Math.random() * testDelay * randomFactor);
        try {
            if (delay > 0 && runner.isRunning()) {
                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public XmlObject getConfig() {
        return new XmlObjectConfigurationBuilder().add("testDelay", testDelay).add("randomFactor", randomFactor).finish();
    }

    public JComponent getConfigurationPanel() {
        if (configPanel == null) {
            configPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            final JTextField delayField = new JTextField(String.valueOf(testDelay), 5);
            final JTextField randomField = new JTextField(String.valueOf(randomFactor), 4);
            DocumentListenerAdapter listener = new DocumentListenerAdapter() {
                public void update(Document document) {
                    try {
                        testDelay = Integer.parseInt(delayField.getText().trim());
                        randomFactor = Float.parseFloat(randomField.getText().trim());
                        notifyConfigurationChanged();
                    } catch (NumberFormatException ignore) {
                    }
                }
            };
            delayField.getDocument().addDocumentListener(listener);
            randomField.getDocument().addDocumentListener(listener);
            configPanel.add(new JLabel("Test Delay"));
            configPanel.add(delayField);
            configPanel.add(new JLabel("Random"));
            configPanel.add(randomField);
        }
        return configPanel;
    }

    public static class Factory implements LoadStrategyFactory {
        public String getType() {
            return STRATEGY_TYPE;
        }

        public LoadStrategy build(XmlObject config, WsdlLoadTest loadTest) {
            return new SimpleLoadStrategy(config, loadTest);
        }

        public LoadStrategy create(WsdlLoadTest loadTest) {
            return new SimpleLoadStrategy(null, loadTest);
        }
    }
}
