/*
 * Reads CSV rows from a file whose path is expanded with the run context's properties. prepare
 * opens the reader, next returns one row per line, sized to the step's property count, until the
 * file ends, and finish closes the reader.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.teststeps.DataSettings;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import au.com.bytecode.opencsv.CSVReader;

/**
 * Reads the lines of a CSV file; the columns fill the properties in order. The first line can be
 * skipped as a header.
 */
public class FileDataSource extends DataSettings implements DataSource
{
	public static final String TYPE = "File";
	private CSVReader reader;
	private int count;

	public FileDataSource()
	{
		super( TYPE, new String[][] { { "file", "File", "" }, { "separator", "Separator", "," },
				{ "encoding", "Encoding", "UTF-8" }, { "skipFirstLine", "Skip First Line (true/false)", "false" } } );
	}

	public void prepare( TestCaseRunContext context, String[] names ) throws Exception
	{
		// Closing any earlier reader first means calling prepare again restarts from the top of
		// the file without leaking the old stream.
		finish();
		String separator = get( "separator" );
		// An empty or missing separator falls back to a comma, and a longer one uses only its
		// first character.
		reader = new CSVReader( new InputStreamReader( new FileInputStream( PropertyExpander.expandProperties( context,
				get( "file" ) ) ), get( "encoding" ) ), separator == null || separator.length() == 0 ? ','
				: separator.charAt( 0 ) );
		count = names.length;
		// The header line is read and discarded before the first next.
		if( Boolean.parseBoolean( get( "skipFirstLine" ) ) )
			reader.readNext();
	}

	public String[] next() throws Exception
	{
		// Before prepare, or after finish, there is no reader and next reports the end at once.
		String[] line = reader == null ? null : reader.readNext();
		if( line == null )
			return null;
		String[] row = new String[count];
		// Pads or cuts each line to the property count: with three names, the line a,b gives [a,
		// b, null] and a,b,c,d gives [a, b, c].
		System.arraycopy( line, 0, row, 0, Math.min( count, line.length ) );
		return row;
	}

	public void finish()
	{
		try
		{
			if( reader != null )
				reader.close();
		}
		catch( Exception e )
		{
		}
		reader = null;
	}
}
