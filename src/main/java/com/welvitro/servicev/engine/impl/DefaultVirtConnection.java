package com.welvitro.servicev.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConnection;

import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;

import org.mortbay.io.EndPoint;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Server;

/**
 * HTTP connection whose request body is read, and response body written, at no more than its
 * bandwidth share (0 or less: unlimited), measured for each request on its own.
 */
public class DefaultVirtConnection extends HttpConnection implements VirtConnection {

	private int inputBandwidth;
	private int outputBandwidth;
	private VirtInputStream in;
	private VirtOutputStream out;

	public DefaultVirtConnection( Connector connector, EndPoint endPoint, Server server, int inputBandwidth,
			int outputBandwidth ) {
		super( connector, endPoint, server );
		this.inputBandwidth = inputBandwidth;
		this.outputBandwidth = outputBandwidth;
	}

	@Override
	public synchronized void setBandwidth( int inputBandwidth, int outputBandwidth ) {
		// New streams are made on next use, so a share of 0 stays unlimited.
		this.inputBandwidth = inputBandwidth;
		this.outputBandwidth = outputBandwidth;
		in = null;
		out = null;
	}

	@Override
	protected void handleRequest() throws IOException {
		setBandwidth( inputBandwidth, outputBandwidth );
		super.handleRequest();
	}

	@Override
	public synchronized ServletInputStream getInputStream() {
		if( in == null )
			in = new VirtInputStream( super.getInputStream(), inputBandwidth );
		return in;
	}

	@Override
	public synchronized ServletOutputStream getOutputStream() {
		if( out == null )
			out = new VirtOutputStream( super.getOutputStream(), outputBandwidth );
		return out;
	}
}
