/*
 * Wraps a calendar year chooser as a form field whose string value is the selected year. setYear
 * changes it silently by detaching this listener around the call, while setValue keeps the
 * listener attached, so its change reaches propertyChange and is forwarded as value-changed text.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JYearChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class YearViewFormField extends AbstractSwingXFormField<JYearChooser>
		implements PropertyChangeListener {

	public YearViewFormField() {
		super(new JYearChooser());
		getComponent().addPropertyChangeListener(this);
		getComponent().setToolTipText("Select the desired Year");
		getComponent().setPreferredSize(new Dimension(70, 20));
	}

	public void setYear(int year) {
		// Detaching the listener keeps this programmatic change out of the value-changed events.
		getComponent().removePropertyChangeListener(this);
		getComponent().setYear(year);
		getComponent().addPropertyChangeListener(this);
	}

	public String getValue() {
		try {
			return Integer.toString(getComponent().getYear());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setValue(String value) {
		try {
			getComponent().setYear(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			// Unparseable text, including null, selects the current year.
			getComponent().setYear(Calendar.getInstance().get(Calendar.YEAR));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "year" changes are forwarded, with the new and old values converted to text.
		if (evt.getPropertyName().equals("year")) {
			fireValueChanged(evt.getNewValue().toString(), evt.getOldValue()
					.toString());
		}

	}

}
