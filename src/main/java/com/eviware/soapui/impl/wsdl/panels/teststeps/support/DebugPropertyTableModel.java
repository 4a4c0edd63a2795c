package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A name/value table model shown while debugging: it marks changed rows through its renderer and
 * tells listeners when its title should be highlighted.
 */
public interface DebugPropertyTableModel extends TableModel
{
	void clearChanged();

	TableCellRenderer getCellRender();

	void addComponentTitleHighlightListener( ComponentTitleHighlightListener listener );
}
