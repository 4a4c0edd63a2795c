/*
 * Desktop editor for a send-mail test step, keeping the step and its form fields in sync in both
 * directions. Each text field writes its text back to the step on every document change, and
 * propertyChange pushes model changes into the fields, skipping those that already match so the
 * two paths stop echoing each other. The layout puts the subject above a vertical split, with the
 * message text on top and a scrollable settings form below. The form holds server, port, login,
 * password, addresses and a timeout spinner paired with a milliseconds/seconds combo. When the
 * unit changes, the spinner's maximum is clamped to the step's maximum for the new unit.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;

public class SendMailTestStepDesktopPanel extends ModelItemDesktopPanel<SendMailTestStep> {
    /**
     * The same object as getModelItem(), kept in a field so the listeners can reach it directly.
     */
    private SendMailTestStep testStep;

    private JSplitPane splitPane;
    private JPanel messagePanel;
    private JPanel bottomPanel;

    private SimpleForm form;
    private JUndoableTextField subjectField;
    private JUndoableTextArea messageArea;
    private JTextField serverField;
    private JTextField portField;
    private JTextField loginField;
    private JPasswordField passwordField;
    private JTextField mailToField;
    private JTextField mailFromField;
    private JSpinner timeoutSpinner;
    /**
     * Combo index doubles as the step's measure value: index 0 is milliseconds and 1 is seconds,
     * which setSelectedIndex(testStep.getMeasure()) and the "timeout" branch depend on.
     */
    private final String[] measureUnits = new String[]{"milliseconds", "seconds"};
    private JComboBox measureComboBox;

    public SendMailTestStepDesktopPanel(SendMailTestStep modelItem) {
        super(modelItem);
        this.testStep = modelItem;

        // Every component is created here, before any property change can reach propertyChange,
        // which reads these fields without null checks.
        buildLayout();
    }

    private void buildLayout() {
        ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder();
        buttonBarBuilder.addFixed(new JLabel("EMail subject:"));
        buttonBarBuilder.addRelatedGap();
        subjectField = new JUndoableTextField(testStep.getSubject());
        subjectField.setToolTipText("The subject of the email message to send");
        PropertyExpansionPopupListener.enable(subjectField, testStep);

        subjectField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                // Every edit, down to a single keystroke, is written to the step immediately;
                // there is no separate apply step.
                testStep.setSubject(subjectField.getText());
            }
        });
        subjectField.setPreferredSize(new Dimension(300, 20));

        buttonBarBuilder.addFixed(subjectField);

        buttonBarBuilder.getPanel().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        add(buttonBarBuilder.getPanel(), BorderLayout.NORTH);

        // Both panels are built lazily on first call; getFormPanel creates the form before filling
        // it, which createBottomPanelForm needs.
        splitPane = UISupport.createVerticalSplit(getMessagePanel(), getFormPanel());
        splitPane.setDividerLocation(150);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Precondition: form must already exist, as getFormPanel ensures before calling this; being
     * protected, a subclass may override it to change the settings form.
     */
    protected void createBottomPanelForm() {
        form.addSpace(5);
        form.setDefaultTextFieldColumns(50);

        serverField = form.appendTextField("Server", "Which SMTP server to use");
        serverField.setText(testStep.getServer());
        PropertyExpansionPopupListener.enable(serverField, testStep);

        serverField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                // The value is read back through the form by its label, so the label given to
                // appendTextField and the one used here must match exactly.
                testStep.setServer(form.getComponentValue("Server"));
            }
        });

        portField = form.appendTextField("Port", "Which Port to use");
        portField.setText(testStep.getPort());
        PropertyExpansionPopupListener.enable(portField, testStep);

        portField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setPort(form.getComponentValue("Port"));
            }
        });

        loginField = form.appendTextField("Login", "The Login to server connect");
        loginField.setText(testStep.getLogin());
        PropertyExpansionPopupListener.enable(loginField, testStep);

        loginField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setLogin(form.getComponentValue("Login"));
            }
        });

        passwordField = form.appendPasswordField("Password", "The Password to server connect");
        passwordField.setText(testStep.getPassword());
        PropertyExpansionPopupListener.enable(passwordField, testStep);

        passwordField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                // The password is read through the form by label, like the other fields, rather
                // than from the password field itself.
                testStep.setPassword(form.getComponentValue("Password"));
            }
        });

        mailToField = form.appendTextField("To", "The To address");
        mailToField.setText(testStep.getMailTo());

        PropertyExpansionPopupListener.enable(mailToField, testStep);

        mailToField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setMailTo(form.getComponentValue("To"));
            }
        });

        mailFromField = form.appendTextField("From", "The From address");
        mailFromField.setText(testStep.getMailFrom());

        PropertyExpansionPopupListener.enable(mailFromField, testStep);

        mailFromField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setMailFrom(form.getComponentValue("From"));
            }
        });

        // Range is 0 to the step's maximum in the current unit, stepping by 1; SpinnerNumberModel
        // throws IllegalArgumentException if the step's initial timeout lies outside that range.
        timeoutSpinner = new JSpinner(new SpinnerNumberModel(this.getModelItem().getTimeoutInMeasures(), 0,
                this.getModelItem().getMaxTimeoutInMeasures(), 1));
        String timeoutDescription = "Timeout value for SMTP client";
        // The description is a non-empty literal, so defaultIfEmpty simply returns it as the
        // tooltip.
        timeoutSpinner.setToolTipText(StringUtils.defaultIfEmpty(timeoutDescription, null));
        timeoutSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                // Each spinner change stores the number as an int in the current unit.
                testStep.setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
            }
        });

        measureComboBox = new JComboBox(measureUnits);
        measureComboBox.setSelectedIndex(testStep.getMeasure());
        measureComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // Changing the selection fires a DESELECTED event for the old item and a SELECTED
                // event for the new one; reacting only to SELECTED writes the step once per
                // change. The unit is stored first, then the spinner's unchanged number is written
                // again alongside the new unit.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    testStep.setMeasure(measureComboBox.getSelectedIndex());
                    testStep.setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber()
                            .intValue());
                }
            }

        });

        // Lays out the spinner and the unit combo on one row, 5 pixels apart, so they occupy a
        // single "Timeout" form row.
        JPanel spinnerPanel = new JPanel();
        spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
        spinnerPanel.add(timeoutSpinner);
        spinnerPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        spinnerPanel.add(measureComboBox);

        form.append("Timeout", spinnerPanel);
    }

    /**
     * Creates messageArea on first call; propertyChange's "message" branch assumes that call has
     * already happened.
     */
    private JPanel getMessagePanel() {
        if (messagePanel == null) {
            messagePanel = UISupport.createEmptyPanel(3, 3, 3, 3);

            ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder();
            buttonBarBuilder.addFixed(new JLabel("Message content:"));
            messagePanel.add(buttonBarBuilder.getPanel(), BorderLayout.NORTH);

            messageArea = new JUndoableTextArea(testStep.getMessage());
            messageArea.setToolTipText("The actual message content");
            messageArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

                @Override
                public void update(Document document) {
                    testStep.setMessage(messageArea.getText());
                }
            });
            messageArea.setPreferredSize(new Dimension(200, 20));

            messagePanel.add(new JScrollPane(messageArea));
        }

        return messagePanel;
    }

    /**
     * The form sits in a borderless scroll pane so its rows can scroll when the lower split pane
     * is small.
     */
    private JPanel getFormPanel() {
        if (bottomPanel == null) {
            bottomPanel = UISupport.createEmptyPanel(0, 0, 0, 0);
            form = new SimpleForm();
            createBottomPanelForm();
            JScrollPane scrollPane = new JScrollPane(form.getPanel());
            scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            bottomPanel.add(scrollPane);

        }
        return bottomPanel;
    }

    /**
     * Current spinner number as an int, in whatever unit the combo shows.
     */
    private int getTimeoutValue() {
        return ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue();
    }

    /**
     * Mirrors step property changes into the fields. Each text branch compares before calling
     * setText, because setText fires the document listener, which calls the setter and fires this
     * event again; the comparison ends that loop. String.valueOf turns a null new value into the
     * text "null".
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("subject")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(subjectField.getText())) {
                subjectField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("message")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(messageArea.getText())) {
                messageArea.setText(txt);
            }
        } else if (evt.getPropertyName().equals("server")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(serverField.getText())) {
                serverField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("port")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(portField.getText())) {
                portField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("login")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(loginField.getText())) {
                loginField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("password")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(passwordField.getText())) {
                passwordField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("mailTo")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(mailToField.getText())) {
                mailToField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("mailFrom")) {
            String txt = String.valueOf(evt.getNewValue());
            if (!txt.equals(mailFromField.getText())) {
                mailFromField.setText(txt);
            }
        } else if (evt.getPropertyName().equals("timeout")) {
            // When the current unit cannot represent the new timeout, the combo switches to index
            // 0 (milliseconds) and the raw value goes into the spinner. These UI changes run the
            // combo and spinner listeners, which write the step again.
            if (!testStep.hasMeasureEnoughPrecision()) {
                int value = ((Number) evt.getNewValue()).intValue();
                measureComboBox.setSelectedIndex(0);
                timeoutSpinner.setValue(value);
            }
            // Runs in both cases and resyncs the spinner from the step's timeout expressed in its
            // current unit.
            timeoutSpinner.setValue(testStep.getTimeoutInMeasures());
        } else if (evt.getPropertyName().equals("measure")) {
            int measure = ((Number) evt.getNewValue()).intValue();
            // Only acts on a real difference, so the combo listener's own setMeasure call, echoed
            // back here, stops without another update.
            if (measure != measureComboBox.getSelectedIndex()) {
                measureComboBox.setSelectedIndex(measure);
                int timeout = getTimeoutValue();
                int maximal = testStep.getMaxTimeoutInMeasures();
                // The value is clamped before the maximum is lowered, so it never sits above the
                // maximum. Example: the spinner shows 5000 and the new unit's maximum is 3600, so
                // the spinner is first set to 3600 and then its maximum becomes 3600.
                if (timeout > maximal) {
                    timeoutSpinner.setValue(maximal);
                }
                ((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(maximal);
            }
        }
    }

}
