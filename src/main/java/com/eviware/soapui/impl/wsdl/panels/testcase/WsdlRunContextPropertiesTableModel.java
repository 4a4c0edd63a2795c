/*
 * Shows a test run context's properties as a two-column name/value table, leaving out any value
 * that DebugUtils.filterInContext flags for that context. The constructor registers the model as a
 * property change listener on the context, so every change event rebuilds the visible rows. Each
 * rebuild merges the context's current properties into the accumulated allProperties map and
 * records in changedKeys each key whose value differs from the last one seen. It then fires a
 * table refresh and tells every highlight listener to highlight. ContextCellRenderer reads
 * changedKeys to render changed rows in bold until clearChanged empties the set.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.DebugUtils;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableModel for context properties of WsdlTestRunContext
 */

public class WsdlRunContextPropertiesTableModel extends AbstractTableModel implements DebugPropertyTableModel,
		PropertyChangeListener {
	/**
	 * The context whose properties are shown; the model is registered as its listener from
	 * construction on.
	 */
	WsdlTestRunContext runContext;
	/**
	 * The rows the table reads, rebuilt on every change event from allProperties plus the
	 * context's current values.
	 */
	private StringToStringMap displayedProperties;
	/**
	 * Accumulates every visible key seen so far; change events only add or update entries here, so
	 * a key stays listed after it leaves the context.
	 */
	private StringToStringMap allProperties;
	/**
	 * Keys whose value changed in some event since the last clearChanged call; they accumulate
	 * across events.
	 */
	private Set<String> changedKeys = new HashSet<String>();
	private List<ComponentTitleHighlightListener> highlightListeners = new ArrayList<ComponentTitleHighlightListener>();

	public WsdlRunContextPropertiesTableModel(WsdlTestRunContext runContext) {
		this.runContext = runContext;
		this.runContext.addPropertyChangeListener(this);
		displayedProperties = filterVisibleProperties(runContext.getProperties());

		allProperties = filterVisibleProperties(runContext.getProperties());
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Turns every value into a string, with null values becoming "", and drops entries flagged for
	 * this context; a null map yields an empty map.
	 */
	private synchronized StringToStringMap filterVisibleProperties(StringToObjectMap map) {
		final StringToStringMap properties = new StringToStringMap();
		if (map != null) {
			for (final String key : map.keySet()) {
				final String value = map.get(key) == null ? "" : map.get(key).toString();
				if (!DebugUtils.filterInContext(runContext, value)) {
					properties.put(key, value);
				}
			}
			return properties;
		}
		return properties;
	}

	@Override
	public int getRowCount() {
		return displayedProperties.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		String name = displayedProperties.getKeys()[rowIndex];
		String value = displayedProperties.get(name);

		if (columnIndex == 0)
			return name;
		return value;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Starting from a copy of allProperties makes the comparison below run against the last
		// value seen for each key, not against the previous filtered display.
		StringToStringMap saved = new StringToStringMap(allProperties);
		this.displayedProperties = saved;

		StringToStringMap newProperties = filterVisibleProperties(runContext.getProperties());
		for (String key : newProperties.keySet()) {
			// For example, if "count" was "1" and is now "2", it is marked; a key new to the table
			// compares against null and is marked as well.
			if (!newProperties.get(key).equals(displayedProperties.get(key))) {
				changedKeys.add(key);
			}
			displayedProperties.put(key, newProperties.get(key));
			allProperties.put(key, newProperties.get(key));
		}
		StringToObjectMap tmp = new StringToObjectMap();
		for (String key : displayedProperties.keySet()) {
			tmp.put(key, displayedProperties.get(key));
		}
		// Re-filtering the merged map makes entries carried over from allProperties also pass the
		// filter against the context's current state.
		displayedProperties = filterVisibleProperties(tmp);

		fireTableDataChanged();
		// Highlighting is switched on after every event, even when no key changed.
		fireHighlightChanged(true);
	}

	public void clearChanged() {
		changedKeys.clear();
	}

	public ContextCellRenderer getCellRender() {
		return new ContextCellRenderer();
	}

	protected class ContextCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (changedKeys.contains(table.getModel().getValueAt(row, 0))) {
				Font font = cell.getFont();
				// XOR flips the bold bit, so a cell whose font is already bold would be drawn
				// plain.
				cell.setFont(font.deriveFont(font.getStyle() ^ Font.BOLD));
			}
			return cell;
		}
	}

	private void fireHighlightChanged(boolean isHighlighted) {
		for (ComponentTitleHighlightListener listener : highlightListeners) {
			listener.setHighlighted(isHighlighted);
		}
	}

	public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
		highlightListeners.add(listener);
	}
}
