/*
 * Wraps a calendar month chooser as a form field whose string value is the month number the
 * chooser holds. setMonth changes it silently by detaching this listener around the call, while
 * setValue keeps the listener attached and so reports its change. Non-numeric text falls back to
 * the current Calendar.MONTH, which counts January as 0.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JMonthChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class MonthViewFormField extends AbstractSwingXFormField<JMonthChooser> implements
		PropertyChangeListener {

	public MonthViewFormField() {
		super(new JMonthChooser());
		getComponent().addPropertyChangeListener(this);
		getComponent().setToolTipText("Select the desired Month");
		getComponent().setPreferredSize(new Dimension(100, 20));
	}

	public void setMonth(int month) {
		// Detaching the listener keeps this programmatic change out of the value-changed events.
		getComponent().removePropertyChangeListener(this);
		getComponent().setMonth(month);
		getComponent().addPropertyChangeListener(this);
	}

	public String getValue() {
		try {
			return Integer.toString(getComponent().getMonth());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setValue(String value) {
		try {
			getComponent().setMonth(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			getComponent().setMonth(Calendar.getInstance().get(Calendar.MONTH));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "month" changes are forwarded, with the new and old values converted to text.
		if (evt.getPropertyName().equals("month")) {
			fireValueChanged(evt.getNewValue().toString(), evt.getOldValue()
					.toString());
		}

	}

}
