/*
 * A two-column name/value table model over the property expansions that PropertyExpander records
 * for a test case id while debugging. As a test run listener, it reacts only in afterStep: it
 * fetches the map again for the step's test case and fires a full data change. It then switches
 * every registered title highlight listener on if the map has entries, or off if it is null or
 * empty.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyExpansionsTableModel extends AbstractTableModel implements DebugPropertyTableModel,
        TestRunListener {

    /**
     * May be null when nothing is recorded, and afterStep replaces it after every step.
     */
    StringToStringMap expandedProperties;
    private List<ComponentTitleHighlightListener> highlightListeners = new ArrayList<ComponentTitleHighlightListener>();

    public PropertyExpansionsTableModel(String targetId) {
        expandedProperties = PropertyExpander.getDebuggingExpandedProperties(targetId);
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        // A null map counts as zero rows.
        return expandedProperties == null ? 0 : expandedProperties.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row number indexes the key array, so row 1 shows the second key and its value.
        String name = expandedProperties.getKeys()[rowIndex];
        String value = expandedProperties.get(name);
        if (columnIndex == 0) {
            return name;
        } else {
            return value;
        }
    }

    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {

    }

    public void beforeStep(TestCaseRunner runner, TestCaseRunContext runContext) {
    }

    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
    }

    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        // The map is fetched again by the id of the finished step's test case, not the id given to
        // the constructor.
        expandedProperties = PropertyExpander.getDebuggingExpandedProperties(result.getTestStep().getTestCase()
                .getId());
        // Listeners are told about the new map before the title highlight is updated.
        fireTableDataChanged();
        // Titles are highlighted while there is something to show and switched off when the data
        // becomes empty.
        setTitlesHighlighted(expandedProperties != null && !expandedProperties.isEmpty());
    }

    public void clearChanged() {
    }

    /**
     * Returns a new renderer on every call.
     */
    public ContextCellRenderer getCellRender() {
        return new ContextCellRenderer();
    }

    protected class ContextCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // XOR flips the bold bit, so plain cell text is drawn bold and bold text is drawn
            // plain.
            result.setFont(result.getFont().deriveFont(result.getFont().getStyle() ^ Font.BOLD));
            return result;
        }
    }

    private void setTitlesHighlighted(boolean highlighted) {
        for (ComponentTitleHighlightListener listener : highlightListeners) {
            listener.setHighlighted(highlighted);
        }
    }

    public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
        highlightListeners.add(listener);
    }

}
