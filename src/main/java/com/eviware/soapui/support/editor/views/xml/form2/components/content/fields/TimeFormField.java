package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

import org.apache.xmlbeans.GDate;

public class TimeFormField extends AbstractSwingXFormField<JFormattedTextField>{

	/**
	 * Returns null if the mask cannot be parsed.
	 */
	public static TimeFormField build() {
		try {
			MaskFormatter mf;
			// Fixed-width time such as "12:30:05.0000". Unfilled positions show '0'.
			mf = new MaskFormatter("##:##:##.####");
			mf.setPlaceholderCharacter( '0' );
			return new TimeFormField( mf ); 
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	protected TimeFormField(MaskFormatter mf) {
		super( new JFormattedTextField( mf ));
	}

	public String getValue() {
		return getComponent().getText();
	}

	public void setValue(String value) {
		try {
			// validates the value as a date
			new GDate(value);
			int timeIndex = value.indexOf( 'T' );
			// Keeps the text after 'T' without its zone, "Z" or an offset like "+01:00". So
			// "2010-05-04T12:30:05+01:00" and "2010-05-04T12:30:05Z" give "12:30:05".
			getComponent().setText( value.substring( timeIndex + 1 ).replaceFirst( "(Z|[+-]\\d\\d:\\d\\d)$", "" ) );
		} catch( RuntimeException e ) {
			// values that are not valid dates are ignored
		}

	}

}
