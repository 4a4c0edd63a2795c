/*
 * Edits parameter table cells as text in one reused panel. For each edit it looks up the row's
 * property and keeps its value in content. In the XPath column it adds a "..." button when that
 * value looks like XML, and the button opens an XPath picker over the value and writes the result
 * into the text field.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Text editor for the parameter table. In the XPath column of a parameter whose property holds
 * XML, a "..." button picks the path from that value.
 */
public class ProXPathCellEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * Maps the name found in model column 1 of a row to its test property.
	 */
	private final Map<String, TestProperty> properties;
	private final JTextField textField = new JTextField();
	private final JButton selectButton = new JButton("...");
	private final JPanel panel = new JPanel(new BorderLayout());
	/**
	 * Value of the property of the row being edited; it is set on each edit and read when the
	 * button is pressed.
	 */
	private String content;

	public ProXPathCellEditor(Map<String, TestProperty> properties) {
		this.properties = properties;
		panel.add(textField, BorderLayout.CENTER);
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String xpath = UISupport.getDialogs().selectXPath("Select XPath",
						"Select XPath expression for the parameter", content, textField.getText());
				// A cancelled picker returns null, which leaves the typed text as it was.
				if (xpath != null) {
					textField.setText(xpath);
				}
			}
		});
	}

	public Object getCellEditorValue() {
		// The edited value is always the field's text, whether typed or picked.
		return textField.getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		textField.setText(value == null ? "" : value.toString());
		// The view row is converted to a model row so a sorted or filtered table reads the name of
		// the right row.
		TestProperty property = properties.get(table.getModel().getValueAt(table.convertRowIndexToModel(row), 1));
		content = property == null ? null : property.getValue();
		// The panel is shared by all cells, so the button is removed first and only added back
		// where it applies.
		panel.remove(selectButton);
		if ("XPath".equals(table.getColumnName(column)) && XmlUtils.seemsToBeXml(content)) {
			panel.add(selectButton, BorderLayout.EAST);
		}
		return panel;
	}
}
