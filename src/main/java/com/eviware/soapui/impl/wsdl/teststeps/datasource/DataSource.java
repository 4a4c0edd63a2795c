package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;

import javax.swing.JComponent;

/**
 * Rows read by a DataSource step. Values are matched to the step's properties by column name,
 * otherwise by position.
 */
public interface DataSource
{
	String getType();

	JComponent getComponent();

	void init( DataConfigurationConfig config );

	/**
	 * Opens the source; names are the step's property names.
	 */
	void prepare( TestCaseRunContext context, String[] names ) throws Exception;

	/**
	 * The next row's values in the order of the names given to prepare, or null after the last row.
	 */
	String[] next() throws Exception;

	void finish();
}
