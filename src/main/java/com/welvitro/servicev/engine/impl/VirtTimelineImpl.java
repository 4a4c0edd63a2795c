/*
 * Maps timeslots to constraint sets and pushes the matching set onto registered connectors.
 * Constraints and slots sit in two parallel lists that are always appended together. apply falls
 * back to the default constraints when no slot matches, and with repeat on, slots wrap past the
 * largest one added.
 */
package com.welvitro.servicev.engine.impl;

import com.eviware.soapui.ready.virt.constraints.DefaultVirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.welvitro.servicev.core.engine.VirtConnector;
import com.welvitro.servicev.core.engine.VirtTimeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VirtTimelineImpl implements VirtTimeline
{
	Set<VirtConnector> connectors;
	private boolean repeat;
	private VirtConstraints defaultConstraint;
	private List<VirtConstraints> constraints = new ArrayList<VirtConstraints>();
	private List<Integer> timeslots = new ArrayList<Integer>();

	public VirtTimelineImpl()
	{
		this.connectors = new HashSet<VirtConnector>();
		this.defaultConstraint = new DefaultVirtConstraints();
	}

	@Override
	public void applyToChannel( VirtConnector virtConnector )
	{
		this.connectors.add( virtConnector );
	}

	@Override
	public void stopApplyingToChannel( VirtConnector virtConnector )
	{
		connectors.remove( virtConnector );

	}

	@Override
	public void apply( VirtConnector connector, int timeslot )
	{
		// Connectors not registered through applyToChannel are left untouched.
		if( !connectors.contains( connector ) )
			return;
		if( repeat && !timeslots.isEmpty() )
			timeslot = timeslot % ( Collections.max( timeslots ) + 1 );
		// With duplicate slots, indexOf picks the one added first.
		int index = timeslots.indexOf( timeslot );
		connector.setConstraints( index < 0 ? defaultConstraint : constraints.get( index ) );
	}

	@Override
	public void addConstraint( VirtConstraints constraint, int timeslot )
	{
		constraints.add( constraint );
		timeslots.add( timeslot );
	}

	@Override
	public void addConstraint( VirtConstraints constraint )
	{
		addConstraint( constraint, 0 );
	}

	@Override
	public void setDefaultConstraint( VirtConstraints constraint )
	{
		this.defaultConstraint = constraint;

	}

	@Override
	public void setRepeat( boolean repeat )
	{
		this.repeat = repeat;

	}

}
