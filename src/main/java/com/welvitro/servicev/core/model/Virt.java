/*
 * Contract for a deployed virtual service. It covers identity, turning a VirtRequest into a
 * VirtResponse within a VirtContext (which may fail with VirtDispatchException), constraints and
 * delay simulation, while assertions, the runner and the underlying mock service are kept out of
 * JSON.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.welvitro.servicev.core.engine.VirtContext;
import com.welvitro.servicev.core.engine.VirtRunner;

import java.util.List;

public interface Virt {

    public String getName();

    public String getDescription();

    public String getVirtID();

    public VirtResponse dispatch(VirtContext ctx, VirtRequest req) throws VirtDispatchException;

    public VirtConstraints getConstraints();

    public void simulateDelay();

    @JsonIgnore
    public List<TestAssertion> getAssertions();

    @JsonIgnore
    public VirtRunner getVirtRunner();

    @JsonIgnore
    public MockService getMockService();
}
