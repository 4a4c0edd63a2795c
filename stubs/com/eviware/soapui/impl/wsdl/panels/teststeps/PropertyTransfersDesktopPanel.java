// Stand-in for the platform's Property Transfer panel: transfer list, source/target step, property and path of the selected transfer, and Run.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class PropertyTransfersDesktopPanel extends ModelItemDesktopPanel<PropertyTransfersTestStep> {
    private DefaultListModel transfersModel;
    private JList transferList;
    private JComboBox sourceStepCombo;
    private JComboBox sourcePropertyCombo;
    private JComboBox targetStepCombo;
    private JComboBox targetPropertyCombo;
    private JTextArea sourceArea;
    private JTextArea targetArea;
    private PropertyTransfer currentTransfer;
    private boolean updating;

    public PropertyTransfersDesktopPanel(PropertyTransfersTestStep testStep) {
        super(testStep);
        buildUI();
    }

    protected void buildUI() {
        transfersModel = new DefaultListModel();
        for (int i = 0; i < getModelItem().getTransferCount(); i++) {
            transfersModel.addElement(getModelItem().getTransferAt(i).getName());
        }
        transferList = new JList(transfersModel);
        transferList.addListSelectionListener(e -> {
            int index = transferList.getSelectedIndex();
            setSelectedTransfer(index < 0 ? null : getModelItem().getTransferAt(index));
        });
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                String name = UISupport.prompt("Specify name for value transfer", "Add Transfer", "");
                if (name != null && getModelItem().getTransferByName(name) == null) {
                    PropertyTransfer transfer = getModelItem().addTransfer(name);
                    transfersModel.addElement(name);
                    selectTransfer(transfer);
                }
            }
        }));
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                int index = transferList.getSelectedIndex();
                if (index >= 0) {
                    getModelItem().removeTransferAt(index);
                    transfersModel.remove(index);
                }
            }
        }));
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Run") {
            public void actionPerformed(ActionEvent e) {
                MockTestRunner runner = new MockTestRunner(getModelItem().getTestCase());
                TestStepResult result = getModelItem().run(runner, new MockTestRunContext(runner, getModelItem()));
                UISupport.showInfoMessage(result.getStatus() + "\n" + String.join("\n", result.getMessages()));
                setSelectedTransfer(currentTransfer);
            }
        }));
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(toolbar, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(transferList), BorderLayout.CENTER);

        sourceStepCombo = new JComboBox();
        sourcePropertyCombo = new JComboBox();
        sourceArea = new JTextArea(4, 40);
        JXToolBar sourceToolbar = buildPathToolbar("Source: ", sourceStepCombo, sourcePropertyCombo);
        customizeSourceToolbar(sourceToolbar);
        targetStepCombo = new JComboBox();
        targetPropertyCombo = new JComboBox();
        targetArea = new JTextArea(4, 40);
        JXToolBar targetToolbar = buildPathToolbar("Target: ", targetStepCombo, targetPropertyCombo);
        customizeTargetToolbar(targetToolbar);

        sourceStepCombo.addActionListener(e -> {
            if (!updating && currentTransfer != null) {
                currentTransfer.setSourceStepName((String) sourceStepCombo.getSelectedItem());
                setSelectedTransfer(currentTransfer);
            }
        });
        sourcePropertyCombo.addActionListener(e -> {
            if (!updating && currentTransfer != null) {
                currentTransfer.setSourcePropertyName((String) sourcePropertyCombo.getSelectedItem());
            }
        });
        targetStepCombo.addActionListener(e -> {
            if (!updating && currentTransfer != null) {
                currentTransfer.setTargetStepName((String) targetStepCombo.getSelectedItem());
                setSelectedTransfer(currentTransfer);
            }
        });
        targetPropertyCombo.addActionListener(e -> {
            if (!updating && currentTransfer != null) {
                currentTransfer.setTargetPropertyName((String) targetPropertyCombo.getSelectedItem());
            }
        });
        sourceArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating && currentTransfer != null) {
                    currentTransfer.setSourcePath(sourceArea.getText());
                }
            }
        });
        targetArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating && currentTransfer != null) {
                    currentTransfer.setTargetPath(targetArea.getText());
                }
            }
        });

        JPanel pathsPanel = new JPanel(new GridLayout(2, 1));
        pathsPanel.add(buildPathPanel(sourceToolbar, sourceArea));
        pathsPanel.add(buildPathPanel(targetToolbar, targetArea));
        add(UISupport.createHorizontalSplit(listPanel, pathsPanel), BorderLayout.CENTER);
        setSelectedTransfer(null);
    }

    private JXToolBar buildPathToolbar(String label, JComboBox stepCombo, JComboBox propertyCombo) {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel(label));
        toolbar.addFixed(stepCombo);
        toolbar.addRelatedGap();
        toolbar.addFixed(new JLabel("Property: "));
        toolbar.addFixed(propertyCombo);
        return toolbar;
    }

    private JPanel buildPathPanel(JXToolBar toolbar, JTextArea area) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    protected void customizeSourceToolbar(JXToolBar sourceToolbar) {
    }

    protected void customizeTargetToolbar(JXToolBar targetToolbar) {
    }

    protected void setSelectedTransfer(PropertyTransfer transfer) {
        currentTransfer = transfer;
        updating = true;
        fillCombos(sourceStepCombo, sourcePropertyCombo, transfer == null ? null : transfer.getSourceStepName(),
                transfer == null ? null : transfer.getSourcePropertyName());
        fillCombos(targetStepCombo, targetPropertyCombo, transfer == null ? null : transfer.getTargetStepName(),
                transfer == null ? null : transfer.getTargetPropertyName());
        sourceArea.setText(transfer == null ? "" : transfer.getSourcePath());
        targetArea.setText(transfer == null ? "" : transfer.getTargetPath());
        updating = false;
        for (JComboBox combo : new JComboBox[]{sourceStepCombo, sourcePropertyCombo, targetStepCombo, targetPropertyCombo}) {
            combo.setEnabled(transfer != null);
        }
        sourceArea.setEnabled(transfer != null);
        targetArea.setEnabled(transfer != null);
    }

    private void fillCombos(JComboBox stepCombo, JComboBox propertyCombo, String stepName, String propertyName) {
        stepCombo.removeAllItems();
        stepCombo.addItem("#Project#");
        stepCombo.addItem("#TestSuite#");
        stepCombo.addItem("#TestCase#");
        for (TestStep testStep : getModelItem().getTestCase().getTestStepList()) {
            if (testStep != getModelItem()) {
                stepCombo.addItem(testStep.getName());
            }
        }
        stepCombo.setSelectedItem(stepName);
        propertyCombo.removeAllItems();
        TestPropertyHolder holder = currentTransfer == null ? null : currentTransfer.getPropertyHolder(stepName);
        if (holder != null) {
            for (String name : holder.getPropertyNames()) {
                propertyCombo.addItem(name);
            }
        }
        propertyCombo.setSelectedItem(propertyName);
    }

    public PropertyTransfer getCurrentTransfer() {
        return currentTransfer;
    }

    public void selectTransfer(PropertyTransfer transfer) {
        for (int i = 0; i < getModelItem().getTransferCount(); i++) {
            if (getModelItem().getTransferAt(i) == transfer) {
                transferList.setSelectedIndex(i);
            }
        }
    }

    public JTextComponent getSourceArea() {
        return sourceArea;
    }

    public JTextComponent getTargetArea() {
        return targetArea;
    }
}
