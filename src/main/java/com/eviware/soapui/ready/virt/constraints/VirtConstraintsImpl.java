/*
 * Holds the five constraint values given at construction. Congestion and both bandwidths can
 * change later through setters. Each setter sends a PropertyChangeSupport event with the old and
 * new value. The pool capacities have no setters and keep their construction values.
 */
package com.eviware.soapui.ready.virt.constraints;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Changeable constraints; every change is reported to the registered listeners under the property
 * name.
 */
public class VirtConstraintsImpl implements VirtConstraints {

	/**
	 * Events are sent with this object as their source.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private int congestion;
	private int corePoolCapacity;
	private int maxThreadPoolCapacity;
	private int inputBandwidth;
	private int outputBandwidth;

	/**
	 * Argument order is congestion, core pool, max pool, input bandwidth, output bandwidth;
	 * DefaultVirtConstraints passes 0, 10, 50, 0, 0.
	 */
	public VirtConstraintsImpl( int congestion, int corePoolCapacity, int maxThreadPoolCapacity, int inputBandwidth,
			int outputBandwidth ) {
		this.congestion = congestion;
		this.corePoolCapacity = corePoolCapacity;
		this.maxThreadPoolCapacity = maxThreadPoolCapacity;
		this.inputBandwidth = inputBandwidth;
		this.outputBandwidth = outputBandwidth;
	}

	/**
	 * Only the congestion, inputBandwidth and outputBandwidth setters send events.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener ) {
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public int getCongestion() {
		return congestion;
	}

	public void setCongestion( int congestion ) {
		int old = this.congestion;
		this.congestion = congestion;
		// PropertyChangeSupport sends nothing when old and new are equal, e.g. setting congestion
		// from 20 to 20 notifies no listener.
		propertyChangeSupport.firePropertyChange( "congestion", old, congestion );
	}

	public int getCorePoolCapacity() {
		return corePoolCapacity;
	}

	public int getMaxThreadPoolCapacity() {
		return maxThreadPoolCapacity;
	}

	public int getInputBandwidth() {
		return inputBandwidth;
	}

	public void setInputBandwidth( int inputBandwidth ) {
		int old = this.inputBandwidth;
		this.inputBandwidth = inputBandwidth;
		// Listeners receive the old and new rate as Integer values under the name inputBandwidth.
		propertyChangeSupport.firePropertyChange( "inputBandwidth", old, inputBandwidth );
	}

	public int getOutputBandwidth() {
		return outputBandwidth;
	}

	public void setOutputBandwidth( int outputBandwidth ) {
		int old = this.outputBandwidth;
		this.outputBandwidth = outputBandwidth;
		// Listeners receive the old and new rate as Integer values under the name outputBandwidth.
		propertyChangeSupport.firePropertyChange( "outputBandwidth", old, outputBandwidth );
	}
}
