package com.welvitro.servicev.engine.impl;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class slows down writing to an output stream. The average speed
 * provided is equal to bandwidth.
 */
public class VirtOutputStream extends ServletOutputStream
{
	private final OutputStream outputStream;
	private int bandwidth = 0;
	private boolean isWriting = false;
	private long count = 0;

	private static int CHECK_INTERVAL = 125;
	long writeStartNanos = 0;

	private Logger log = LoggerFactory.getLogger( VirtOutputStream.class );

	/**
	 * Creates new instance
	 * 
	 * @param outputStream
	 * @param bandwidth
	 */
	public VirtOutputStream( OutputStream outputStream, int bandwidth )
	{
		this.outputStream = outputStream;
		if( bandwidth > 0 )
		{
			this.bandwidth = bandwidth;
		}
		else
		{
			this.bandwidth = 0;
		}
		count = 0;
	}

	@Override
	public void write( int b ) throws IOException
	{
		// The clock starts at the first write, not at construction.
		if( !isWriting )
		{
			this.writeStartNanos = System.nanoTime();
			isWriting = true;
		}

		if( bandwidth > 0 )
		{
			// The check runs on the very first byte (count 0) and then once per 125 bytes.
			if( count % CHECK_INTERVAL == 0 )
			{
				long speed;
				do
				{
					long nanos = System.nanoTime() - this.writeStartNanos;
					// Example: 500 bytes after 1 s is 500 bytes/s; with bandwidth 250 it sleeps in
					// 10 ms steps until 2 s have passed.
					if( nanos > 0 )
						speed = ( count * 1000000000L ) / ( nanos );
					else
						speed = 0;

					if( speed > bandwidth )
					{
						try
						{
							Thread.sleep( 10 );
						}
						catch( InterruptedException e )
						{
							log.debug( e.getMessage(), e );
							Thread.currentThread().interrupt();
							throw new InterruptedIOException( e.getMessage() );
						}
					}
				}
				while( speed > bandwidth );
			}
		}

		// Counted here, so single-byte and array writes are both throttled.
		count++;
		outputStream.write( b );
	}

	/**
	 * Calls write (byte[], 0, byte.length)
	 * 
	 * @param bytes
	 * @throws IOException
	 */
	@Override
	public void write( byte bytes[] ) throws IOException
	{
		write( bytes, 0, bytes.length );
	}

	/**
	 * Writes number of bytes equal to size
	 * 
	 * @param bytes
	 * @param offset
	 * @param size
	 * @throws IOException
	 */
	@Override
	public void write( byte bytes[], int offset, int size ) throws IOException
	{
		if( bandwidth > 0 )
		{
			for( int i = offset; i < offset + size; i++ )
			{
				// Each byte is passed to write(int), which writes only the low 8 bits, so sign
				// extension does not matter.
				write( bytes[i] );
			}
		}
		else
		{
			outputStream.write( bytes, offset, size );
		}
	}

	/**
	 * Returns bandwidth set in this stream
	 * 
	 * @return Bandwidth set in this stream
	 */
	public int getBandwidth()
	{
		return bandwidth;
	}

	/**
	 * Sets new bandwidth for this stream
	 * 
	 * Sending number equal or less than zero sets the bandwidth to 1 byte/s
	 * 
	 * @param bandwidth
	 *           Bandwidth that is set
	 */
	public void setBandwidth( int bandwidth )
	{
		if( bandwidth <= 0 )
		{
			this.bandwidth = 1;
		}
		else
		{
			this.bandwidth = bandwidth;
		}
		// Count and start time both reset, so the next write measures the new bandwidth afresh.
		this.count = 0;
		isWriting = false;
	}

	/**
	 * Enables further use of stream with the same speed
	 */
	public void restart()
	{
		this.count = 0;
		isWriting = false;
	}
}
