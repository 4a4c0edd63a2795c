package com.eviware.soapui.ready.virt.constraints;

import org.mortbay.thread.ThreadPool;

/**
 * Applies a connector's constraints: its thread pool and each connection's share of the bandwidth.
 */
public interface BehaviorController {

	public ThreadPool getThreadPool();

	public int getInputBandwidth( int activeConnectionsCount );

	public int getOutputBandwidth( int activeConnectionsCount );

	public void applyConnectionBandwidth();

	public void closeConnection();

	public void addConnection( VirtConnection connection );

	public void removeConnections( VirtConnection connection );

	public void setConstraints( VirtConstraints constraints );
}
