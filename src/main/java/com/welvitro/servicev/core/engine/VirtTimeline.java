/*
 * Contract for a schedule of VirtConstraints keyed by integer slot. The schedule is applied to a
 * VirtConnector either per timeslot or until stopped, with a default constraint and an option to
 * repeat.
 */
package com.welvitro.servicev.core.engine;

import com.eviware.soapui.ready.virt.constraints.VirtConstraints;

public interface VirtTimeline {

	public abstract void applyToChannel(VirtConnector virtConnector);

	public abstract void stopApplyingToChannel(VirtConnector virtConnector);

	public abstract void apply(VirtConnector connector, int timeslot);

	public abstract void addConstraint(VirtConstraints constraint, int key);

	public abstract void addConstraint(VirtConstraints constraint);

	public abstract void setDefaultConstraint(VirtConstraints constraint);

	public abstract void setRepeat(boolean repeat);

}
