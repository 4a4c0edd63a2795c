/*
 * Gives a form field type-specific hints and, for dates, a pick action. The Factory maps a schema
 * type through its primitive type: xs:date and xs:dateTime, including types restricted from them,
 * get a DateTypeHandler, and every other type, or a null type, gets null. A handler holds the
 * field's current text as its default value, which the date picker reads as its starting point.
 * The picked value goes to the listener as a "value" PropertyChangeEvent whose old value is that
 * default.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.DayViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.TimeFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.YearViewFormField;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.SchemaType;

/**
 * Type-specific help for a form field: its width, tooltip and an edit action whose result is sent
 * to the listener as a property change. Only date and dateTime values have a handler; they are
 * picked with the year, month, day (and time) fields.
 */
public abstract class ContentTypeHandler
{
	/**
	 * Receives the picked value; it is called without a null check when the date dialog is
	 * confirmed.
	 */
	protected final PropertyChangeListener listener;
	/**
	 * Only affects the tooltip suffix.
	 */
	private final boolean optional;
	private String defaultValue;

	protected ContentTypeHandler( boolean optional, PropertyChangeListener listener )
	{
		this.optional = optional;
		this.listener = listener;
	}

	/**
	 * Width in text columns for types without a handler override; DateTypeHandler narrows or
	 * widens it.
	 */
	public int getColumns()
	{
		return 20;
	}

	/**
	 * For example an optional date field gets "xs:date, for example 2010-05-04 (optional)".
	 */
	public String getTooltip()
	{
		return getTypeDescription() + ( optional ? " (optional)" : "" );
	}

	protected abstract String getTypeDescription();

	/**
	 * Null means the field gets no edit action; the base class offers none.
	 */
	public Action getEditAction()
	{
		return null;
	}

	/**
	 * Null stays null rather than becoming the text "null".
	 */
	public String getString( Object value )
	{
		return value == null ? null : value.toString();
	}

	/**
	 * The field's current text as last given through setDefaultValue; null until then, which makes
	 * the picker start at today.
	 */
	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue( String defaultValue )
	{
		this.defaultValue = defaultValue;
	}

	public static class Factory
	{
		/**
		 * Working on the primitive type lets a restriction of xs:date, such as a pattern-limited
		 * date, still get the date picker; XmlBeans gives no primitive type for non-atomic types,
		 * so those get null.
		 */
		public static ContentTypeHandler getTypeHandler( SchemaType type, boolean optional, PropertyChangeListener listener )
		{
			SchemaType primitive = type == null ? null : type.getPrimitiveType();
			if( primitive == null )
				return null;
			if( primitive.getBuiltinTypeCode() == SchemaType.BTC_DATE )
				return new DateTypeHandler( false, optional, listener );
			if( primitive.getBuiltinTypeCode() == SchemaType.BTC_DATE_TIME )
				return new DateTypeHandler( true, optional, listener );
			return null;
		}
	}

	private static class DateTypeHandler extends ContentTypeHandler
	{
		/**
		 * True for xs:dateTime: adds the time field, the wider column count and the "T" part of
		 * the result.
		 */
		private final boolean withTime;

		DateTypeHandler( boolean withTime, boolean optional, PropertyChangeListener listener )
		{
			super( optional, listener );
			this.withTime = withTime;
		}

		@Override
		public int getColumns()
		{
			// Room for "2010-05-04" (10 characters) or "2010-05-04T12:30:05" (19 characters) with
			// a little spare.
			return withTime ? 22 : 12;
		}

		@Override
		protected String getTypeDescription()
		{
			return withTime ? "xs:dateTime, for example 2010-05-04T12:30:05" : "xs:date, for example 2010-05-04";
		}

		@Override
		public Action getEditAction()
		{
			// A new action on each call; each press opens a modal dialog and notifies the listener
			// only if OK is chosen.
			return new AbstractAction( "..." )
			{
				public void actionPerformed( ActionEvent e )
				{
					pick();
				}
			};
		}

		/**
		 * Shows the pickers, starting from the current value or today, and sends the chosen value.
		 */
		private void pick()
		{
			// Starts from the current moment; replaced below only if the default value parses.
			Calendar calendar = Calendar.getInstance();
			try
			{
				// An unreadable default makes GDate throw, which the catch below swallows, leaving
				// the calendar at now.
				if( getDefaultValue() != null )
					calendar = new GDate( getDefaultValue() ).getCalendar();
			}
			catch( RuntimeException e )
			{
				// an unreadable current value starts the pickers at today
			}

			final YearViewFormField year = new YearViewFormField();
			final MonthViewFormField month = new MonthViewFormField();
			final DayViewFormField day = new DayViewFormField( false );
			year.setValue( String.valueOf( calendar.get( Calendar.YEAR ) ) );
			// Calendar.MONTH is zero-based (May is 4) and goes to the month field unchanged; 1 is
			// added back when the result is built.
			month.setValue( String.valueOf( calendar.get( Calendar.MONTH ) ) );
			// The day field is told the year and month now, and again by the two listeners below
			// whenever those fields change.
			day.setYear( calendar.get( Calendar.YEAR ) );
			day.setMonth( calendar.get( Calendar.MONTH ) );
			day.setValue( String.valueOf( calendar.get( Calendar.DAY_OF_MONTH ) ) );
			// parseInt throws if the year field ever holds non-digits.
			year.addFormFieldListener( new XFormFieldListener()
			{
				public void valueChanged( XFormField sourceField, String newValue, String oldValue )
				{
					day.setYear( Integer.parseInt( year.getValue() ) );
				}
			} );
			month.addFormFieldListener( new XFormFieldListener()
			{
				public void valueChanged( XFormField sourceField, String newValue, String oldValue )
				{
					day.setMonth( Integer.parseInt( month.getValue() ) );
				}
			} );

			JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			panel.add( year.getComponent() );
			panel.add( month.getComponent() );
			panel.add( day.getComponent() );
			// The time field exists only for xs:dateTime; its null doubles as the "date only" flag
			// further down.
			TimeFormField time = withTime ? TimeFormField.build() : null;
			if( time != null )
			{
				// Pre-fills hours, minutes and seconds plus a ".0000" fraction, e.g. 12:30:05
				// becomes "12:30:05.0000".
				time.getComponent().setText( String.format( "%02d:%02d:%02d.0000", calendar.get( Calendar.HOUR_OF_DAY ),
						calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) ) );
				panel.add( time.getComponent() );
			}

			// Cancel or closing the dialog returns without notifying the listener.
			if( JOptionPane.showConfirmDialog( null, panel, "Select " + ( withTime ? "Date and Time" : "Date" ),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) != JOptionPane.OK_OPTION )
				return;

			// Example: year "2010", month "4" (zero-based, so May) and day "4" give "2010-05-04".
			String value = String.format( "%04d-%02d-%02d", Integer.parseInt( year.getValue() ),
					Integer.parseInt( month.getValue() ) + 1, Integer.parseInt( day.getValue() ) );
			// Only the first 8 characters, hh:mm:ss, are kept, so "12:30:05.0000" gives
			// "2010-05-04T12:30:05"; a time value shorter than 8 characters makes substring throw.
			if( time != null )
				value += "T" + time.getValue().substring( 0, 8 );
			// The handler's own default is not updated here; the next pick starts from the new
			// value only if the receiver calls setDefaultValue.
			listener.propertyChange( new PropertyChangeEvent( this, "value", getDefaultValue(), value ) );
		}
	}
}
