/*
 * Wraps a calendar day chooser as a form field whose string value is the selected day of the
 * month. setDay, setMonth and setYear detach this listener around their call, so these
 * programmatic moves send no value-changed event. A day picked by the user reaches propertyChange
 * and is forwarded with its new and old values as text. setValue falls back to today's day of the
 * month when its text is not a number.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JDayChooser;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;

public class DayViewFormField extends AbstractSwingXFormField<JDayChooser> implements PropertyChangeListener  {

	public DayViewFormField() {
		this( true );
	}
	
	public DayViewFormField( boolean includeWeek ) {
		super( new JDayChooser() );
		getComponent().setDayBordersVisible( false );
		getComponent().addPropertyChangeListener( this );
		getComponent().setBorder(  BorderFactory.createLineBorder( Color.DARK_GRAY ) );
		getComponent().getDayPanel().setBackground( Color.WHITE ) ;
		getComponent().setDecorationBackgroundColor( Color.WHITE );
		getComponent().setWeekOfYearVisible( includeWeek );
		getComponent().setToolTipText( "Select the desired Day" );
		
	}

	public void setDay( int day ) {
		// Removing and re-adding the listener keeps this programmatic change from firing a
		// value-changed event.
		getComponent().removePropertyChangeListener( this ) ;
		getComponent().setDay( day );
		getComponent().addPropertyChangeListener( this );
	}
	
	public void setMonth(int month ) {
		getComponent().removePropertyChangeListener( this );
		getComponent().setMonth( month );
		getComponent().addPropertyChangeListener( this );
	}
	
	public void setYear( int year ) {
		getComponent().removePropertyChangeListener( this );
		getComponent().setYear( year );
		getComponent().addPropertyChangeListener( this );
	}
	
	
	public String getValue() {
		try {
			return  Integer.toString( getComponent().getDay() );
		}
		catch( RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setValue(String value) {
		try {
			getComponent().setDay( Integer.parseInt(value) );
		} catch( NumberFormatException e ) {
			// Non-numeric or null input selects today's day of the month. Unlike setDay, this path
			// keeps the listener attached, so the change is reported.
			getComponent().setDay( Calendar.getInstance().get(Calendar.DAY_OF_MONTH) );
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the chooser's "day" property is forwarded; any other property it fires is ignored.
		if(evt.getPropertyName().equals( "day" )){
			fireValueChanged( evt.getNewValue().toString(), evt.getOldValue().toString() );
		}	
	}

}
