/*
 * Edits and runs a JDBC request step. The driver, connection string and SQL fields copy every edit
 * into the step, and the property table beside the form lists the step's properties. The Run
 * button executes the step on a mock runner and shows the outcome in a read-only area below.
 * Closing the panel releases the property table before the base class closes.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Driver, connection and SQL of a JDBC step, its parameter properties, a Run button and the last
 * response.
 */
public class ProJdbcRequestDesktopPanel extends ModelItemDesktopPanel<ProJdbcRequestTestStep>
{
	private final PropertyHolderTable propertyTable;

	public ProJdbcRequestDesktopPanel( ProJdbcRequestTestStep testStep )
	{
		super( testStep );

		SimpleForm form = new SimpleForm();
		form.addSpace();
		final JTextField driverField = form.appendTextField( "Driver", "The JDBC driver class" );
		driverField.setText( testStep.getDriver() );
		driverField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setDriver( driverField.getText() );
			}
		} );
		final JTextField connectionField = form.appendTextField( "Connection String", "The JDBC URL" );
		connectionField.setText( testStep.getConnectionString() );
		connectionField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setConnectionString( connectionField.getText() );
			}
		} );
		// The area is seeded from the step's query and starts at 6 rows by 40 columns. Like the
		// text fields, it writes back to the step on each document change.
		final JTextArea queryArea = new JTextArea( testStep.getQuery(), 6, 40 );
		queryArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setQuery( queryArea.getText() );
			}
		} );
		form.append( "SQL (:property parameters)", new JScrollPane( queryArea ) );

		final JTextArea responseArea = new JTextArea( 10, 40 );
		responseArea.setEditable( false );
		form.append( new JButton( new AbstractAction( "Run" )
		{
			public void actionPerformed( ActionEvent e )
			{
				// A fresh MockTestRunner and context on each click let the step run on its own,
				// outside a real test case run. The run happens inside the button's event handler,
				// so the panel waits until it returns.
				MockTestRunner runner = new MockTestRunner( getModelItem().getTestCase() );
				TestStepResult result = getModelItem().run( runner, new MockTestRunContext( runner, getModelItem() ) );
				// On an OK status the step's response content is shown. Any other status shows the
				// result messages, formatted by Arrays.toString, for example "[first, second]".
				responseArea.setText( result.getStatus() == TestStepResult.TestStepStatus.OK ? getModelItem()
						.getResponseContent() : Arrays.toString( result.getMessages() ) );
			}
		} ) );

		propertyTable = new PropertyHolderTable( testStep );
		// The form and the property table share the top half side by side, with the scrolled
		// response area beneath them.
		JSplitPane top = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, form.getPanel(), propertyTable );
		add( new JSplitPane( JSplitPane.VERTICAL_SPLIT, top, new JScrollPane( responseArea ) ), BorderLayout.CENTER );
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		propertyTable.release();
		return super.onClose( canCancel );
	}
}
