package com.welvitro.servicev.engine.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.servlet.ServletInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class slows down reading from an input stream. The average speed
 * provided is equal to bandwidth.
 */
public class VirtInputStream extends ServletInputStream
{
	private final InputStream inputStream;
	private int bandwidth = 0;
	private boolean isReading = false;
	private long count = 0;
	/**
	 * Speed is checked once per 125 bytes, not on every byte.
	 */
	private static int CHECK_INTERVAL = 125;
	long readStartNanos = 0;
	private Logger log = LoggerFactory.getLogger( VirtInputStream.class );

	/**
	 * Creates new instance
	 * 
	 * @param inputStream
	 * @param bandwidth
	 */
	public VirtInputStream( InputStream inputStream, int bandwidth )
	{
		this.inputStream = inputStream;
		// A non-positive bandwidth here means unthrottled, whereas setBandwidth turns it into 1
		// byte/s.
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
	public int read() throws IOException
	{
		// The clock starts at the first read, so time before reading gives no burst credit.
		if( !isReading )
		{
			this.readStartNanos = System.nanoTime();
			isReading = true;
		}

		if( bandwidth > 0 )
		{
			if( count % CHECK_INTERVAL == 0 )
			{
				long speed;
				do
				{
					// Average bytes per second since the start. Example: 250 bytes after 0.5 s is
					// 500; with bandwidth 400 it sleeps until 0.625 s have passed.
					long nanos = System.nanoTime() - this.readStartNanos;
					if( nanos > 0 )
						speed = ( count * 1000000000L ) / ( nanos );
					else
						speed = 0;

					if( speed > bandwidth )
					{
						try
						{
							// An interrupt ends the read; the flag that Thread.sleep cleared is
							// set again for the caller.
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
		int value = inputStream.read();
		if( value != -1 )
			count++;
		return value;
	}

	/**
	 * Calls read (byte[], 0, byte.length)
	 * 
	 * @param bytes
	 * @return number of read bytes
	 * @throws IOException
	 */
	@Override
	public int read( byte bytes[] ) throws IOException
	{
		return read( bytes, 0, bytes.length );
	}

	/**
	 * Reads number of bytes equal to size
	 * 
	 * @param bytes
	 * @param offset
	 * @param size
	 * @return Number of read bytes
	 * @throws IOException
	 */
	@Override
	public int read( byte bytes[], int offset, int size ) throws IOException
	{
		int readBytes = 0;

		if( bandwidth > 0 )
		{
			// Throttled reads go byte by byte. End of stream returns the bytes read so far, or -1
			// if there were none.
			for( int i = offset; i < offset + size; i++ )
			{
				int val = read();
				if( val == -1 )
				{
					// end of stream before any byte was read
					if( readBytes == 0 )
						readBytes = -1;
					break;
				}
				bytes[i] = (byte)val;
				readBytes++;
			}
		}
		else
		{
			readBytes = inputStream.read( bytes, offset, size );
		}

		return readBytes;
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
		// Count and start time both reset, so the next read measures the new bandwidth afresh.
		this.count = 0;
		isReading = false;
	}

	/**
	 * Enables further use of stream with the same speed
	 */
	public void restart()
	{
		// Clears both, so the next read opens a new measuring window.
		this.count = 0;
		isReading = false;
	}
}
