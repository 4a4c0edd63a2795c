/*
 * Parses the rows kept in the step's "rows" setting as comma-separated lines. It skips blank lines
 * and sizes every row to the step's property count.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.teststeps.DataSettings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;

import java.io.StringReader;

import au.com.bytecode.opencsv.CSVReader;

/**
 * Rows kept in the step itself, one comma-separated line per row.
 */
public class GridDataSource extends DataSettings implements DataSource
{
	public static final String TYPE = "Grid";
	private CSVReader reader;
	private int count;

	public GridDataSource()
	{
		super( TYPE, new String[][] { { "rows", "Rows (one per line, comma-separated)", "", "area" } } );
	}

	public void prepare( TestCaseRunContext context, String[] names ) throws Exception
	{
		String rows = get( "rows" );
		// Null rows read as an empty text, so the first next returns null.
		reader = new CSVReader( new StringReader( rows == null ? "" : rows ) );
		count = names.length;
	}

	public String[] next() throws Exception
	{
		String[] line = reader == null ? null : reader.readNext();
		// A blank or whitespace-only line parses to a single blank cell and is skipped, so empty
		// lines between rows add no rows.
		while( line != null && line.length == 1 && line[0].trim().length() == 0 )
			line = reader.readNext();
		if( line == null )
			return null;
		String[] row = new String[count];
		// Short lines are padded with null and long ones cut: with two names, x gives [x, null].
		System.arraycopy( line, 0, row, 0, Math.min( count, line.length ) );
		return row;
	}

	public void finish()
	{
		// The reader is only dropped, not closed, and next then returns null until prepare runs
		// again.
		reader = null;
	}
}
