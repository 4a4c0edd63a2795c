/*
 * Adds change notification to the mutable assertion summary container. Listeners register through
 * the four delegating methods. Each addAssertionResults call first lets the superclass record the
 * results, then announces the updated map under the property name
 * assertionSummaryByAssertionFullName.
 */
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.ready.virt.VirtAssertionResult;
import com.eviware.soapui.support.PropertyChangeNotifier;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class ObservableMutableAssertionSummaryContainer extends MutableAssertionSummaryContainer implements
		PropertyChangeNotifier
{

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	@Override
	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
	}

	@Override
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	@Override
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	@Override
	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
	}

	@Override
	public void addAssertionResults( String assertionFullName, List<VirtAssertionResult> assertionResults )
	{
		super.addAssertionResults( assertionFullName, assertionResults );
		// The old value is null, so PropertyChangeSupport never treats the event as unchanged and
		// fires it on every call, even when the same map object is returned again.
		propertyChangeSupport.firePropertyChange( "assertionSummaryByAssertionFullName", null,
				getAssertionSummaryByAssertionFullName() );
	}
}
