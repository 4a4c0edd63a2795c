// Stand-in for the platform's script assertion: runs a Groovy script with messageExchange, context and log; an exception or failed assert fails it.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class GroovyScriptAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    private String scriptText;
    private String editedScript;
    private JDialog dialog;
    private GroovyScriptAssertionPanel panel;
    private boolean saved;

    public GroovyScriptAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true, true, true, false);
        scriptText = config.getConfiguration() == null ? ""
                : new XmlObjectConfigurationReader(config.getConfiguration()).readString("scriptText", "");
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        return runScript(messageExchange, context);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context) throws AssertionException {
        return runScript(messageExchange, context);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName, MessageExchange messageExchange,
            SubmitContext context) throws AssertionException {
        return runScript(messageExchange, context);
    }

    private String runScript(MessageExchange messageExchange, PropertyExpansionContext context) throws AssertionException {
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(getAssertable().getModelItem());
        try {
            engine.setScript(scriptText);
            engine.setVariable("messageExchange", messageExchange);
            engine.setVariable("context", context);
            engine.setVariable("log", SoapUI.ensureGroovyLog());
            Object result = engine.run();
            return result == null ? null : result.toString();
        } catch (Throwable e) {
            throw new AssertionException(new AssertionError(e.getMessage()));
        } finally {
            engine.release();
        }
    }

    public boolean configure() {
        editedScript = scriptText;
        saved = false;
        buildDialog();
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
        if (saved) {
            scriptText = editedScript;
            setConfiguration(new XmlObjectConfigurationBuilder().add("scriptText", scriptText).finish());
        }
        return saved;
    }

    protected void buildDialog() {
        dialog = new JDialog(UISupport.getMainFrame(), "Script Assertion", true);
        panel = new GroovyScriptAssertionPanel();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saved = true;
                dialog.setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.setSize(600, 500);
    }

    protected GroovyScriptAssertionPanel getScriptAssertionPanel() {
        return panel;
    }

    public class GroovyScriptAssertionPanel extends JPanel {
        private final GroovyEditorComponent groovyEditor;

        public GroovyScriptAssertionPanel() {
            super(new BorderLayout());
            groovyEditor = new GroovyEditorComponent(new AbstractGroovyEditorModel(new String[] { "log", "context",
                    "messageExchange" }, getAssertable().getModelItem(), "Assertion") {
                public String getScript() {
                    return editedScript;
                }

                public void setScript(String script) {
                    editedScript = script;
                }
            }, null);
            add(groovyEditor, BorderLayout.CENTER);
        }

        public GroovyEditorComponent getGroovyEditor() {
            return groovyEditor;
        }
    }
}
