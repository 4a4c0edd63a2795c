// Stand-in for the platform's Conditional Goto panel: condition list, target step and XPath expression of the selected condition.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep.GotoCondition;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class GotoStepDesktopPanel extends ModelItemDesktopPanel<WsdlGotoTestStep> {
    private final List<JComponent> componentEnabler = new ArrayList<JComponent>();
    private final DefaultListModel conditionsModel = new DefaultListModel();
    private final JList conditionList = new JList(conditionsModel);
    private JComboBox targetCombo;
    private final JTextArea expressionArea = new JTextArea(5, 40);
    private GotoCondition currentCondition;
    private boolean updating;

    public GotoStepDesktopPanel(WsdlGotoTestStep testStep) {
        super(testStep);
        for (int i = 0; i < testStep.getConditionCount(); i++) {
            conditionsModel.addElement(testStep.getConditionAt(i));
        }
        // Only the target step and the expression of a condition can be edited here, whereas the
        // platform's Conditional Goto panel also offers actions such as running the selected
        // condition.
        JXToolBar listToolbar = UISupport.createToolbar();
        listToolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                String name = UISupport.prompt("Specify name for condition", "Add Condition",
                        "Condition " + (getModelItem().getConditionCount() + 1));
                if (name != null) {
                    GotoCondition condition = getModelItem().addCondition(name);
                    conditionsModel.addElement(condition);
                    conditionList.setSelectedValue(condition, true);
                }
            }
        }));
        listToolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                int index = conditionList.getSelectedIndex();
                if (index >= 0) {
                    getModelItem().removeConditionAt(index);
                    conditionsModel.remove(index);
                }
            }
        }));
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listToolbar, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(conditionList), BorderLayout.CENTER);

        JPanel conditionPanel = new JPanel(new BorderLayout());
        conditionPanel.add(buildTargetToolbar(), BorderLayout.NORTH);
        conditionPanel.add(new JScrollPane(expressionArea), BorderLayout.CENTER);
        componentEnabler.add(targetCombo);
        componentEnabler.add(expressionArea);
        add(UISupport.createHorizontalSplit(listPanel, conditionPanel), BorderLayout.CENTER);

        expressionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating && currentCondition != null) {
                    currentCondition.setExpression(expressionArea.getText());
                }
            }
        });
        conditionList.addListSelectionListener(e -> selectCondition((GotoCondition) conditionList.getSelectedValue()));
        enableEditComponents(false);
    }

    protected JXToolBar buildTargetToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        targetCombo = new JComboBox();
        targetCombo.addActionListener(e -> {
            if (!updating && currentCondition != null) {
                currentCondition.setTargetStep((String) targetCombo.getSelectedItem());
            }
        });
        toolbar.addFixed(new JLabel("Target step: "));
        toolbar.addFixed(targetCombo);
        return toolbar;
    }

    private void selectCondition(GotoCondition condition) {
        currentCondition = condition;
        updating = true;
        targetCombo.removeAllItems();
        for (TestStep testStep : getModelItem().getTestCase().getTestStepList()) {
            if (testStep != getModelItem()) {
                targetCombo.addItem(testStep.getName());
            }
        }
        targetCombo.setSelectedItem(condition == null ? null : condition.getTargetStep());
        expressionArea.setText(condition == null ? "" : condition.getExpression());
        updating = false;
        enableEditComponents(condition != null);
    }

    protected void enableEditComponents(boolean enabled) {
        for (JComponent component : componentEnabler) {
            component.setEnabled(enabled);
        }
    }

    public List<JComponent> getComponentEnabler() {
        return componentEnabler;
    }

    public GotoCondition getCurrentCondition() {
        return currentCondition;
    }

    public JTextArea getExpressionArea() {
        return expressionArea;
    }
}
