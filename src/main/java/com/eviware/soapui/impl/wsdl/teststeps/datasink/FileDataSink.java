package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.teststeps.DataSettings;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import au.com.bytecode.opencsv.CSVWriter;

/**
 * Appends one CSV line per write to a file. A new or empty file gets the property names as its
 * first line.
 */
public class FileDataSink extends DataSettings implements DataSink
{
	public static final String TYPE = "File";
	private CSVWriter writer;

	public FileDataSink()
	{
		super( TYPE, new String[][] { { "file", "Out File", "" }, { "separator", "Separator", "," },
				{ "encoding", "Encoding", "UTF-8" }, { "append", "Append (true/false)", "true" } } );
	}

	public void prepare() throws Exception
	{
	}

	public void write( String[] names, StringToStringMap values ) throws Exception
	{
		if( writer == null )
		{
			File file = new File( get( "file" ) );
			boolean append = Boolean.parseBoolean( get( "append" ) );
			boolean header = !append || !file.exists() || file.length() == 0;
			String separator = get( "separator" );
			writer = new CSVWriter( new OutputStreamWriter( new FileOutputStream( file, append ), get( "encoding" ) ),
					separator == null || separator.length() == 0 ? ',' : separator.charAt( 0 ) );
			if( header )
				writer.writeNext( names );
		}
		String[] row = new String[names.length];
		for( int c = 0; c < names.length; c++ )
			row[c] = values.get( names[c] );
		writer.writeNext( row );
		writer.flush();
	}

	/**
	 * Closes the file; the next run starts it again (or appends to it).
	 */
	public void finish()
	{
		try
		{
			if( writer != null )
				writer.close();
		}
		catch( Exception e )
		{
		}
		writer = null;
	}
}
