/*
 * Collects requests discovered while recording is switched on, tells registered listeners about
 * each one, about a clear and about the end of recording, and turns collected requests into REST
 * services in a project. addRequest ignores input until setRecording(true) is called, and
 * recordingDone switches recording off before notifying. Services are created either for every
 * request through generateServices, or through ServicesCreatorWorker for selected requests only,
 * with an optional test step per request in a target test case.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.actions.ProRestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ModelBuilder {

	private static final Logger logger = Logger.getLogger(ModelBuilder.class);

	/**
	 * Wrapped so that single adds and size calls are synchronized.
	 */
	private List<DiscoveredRequest> discoveredRequests = Collections
			.synchronizedList(new ArrayList<DiscoveredRequest>());
	private ProRestServiceBuilder restServiceBuilder;
	private List<DiscoveredRequestListener> listeners = new ArrayList<DiscoveredRequestListener>();
	/**
	 * Volatile so that a change made by setRecording on one thread is seen by addRequest on
	 * another.
	 */
	private volatile boolean recording;

	public ModelBuilder() {
		this(new ProRestServiceBuilder());
	}

	ModelBuilder(ProRestServiceBuilder restServiceBuilder) {
		this.restServiceBuilder = restServiceBuilder;
	}

	public void addRequest(DiscoveredRequest request) {
		// The recording check comes before validation, so input received while not recording is
		// dropped without throwing.
		if (!recording)
			return;
		if (request.getUrl() == null)
			throw new IllegalArgumentException("URL is null");
		if (request.getRequestMethod() == null)
			throw new IllegalArgumentException("Request Method is null");

		// Added before listeners run, so a listener calling getNumberOfDiscoveredRequests already
		// counts this request.
		discoveredRequests.add(request);
		notifyListeners(request);
	}

	private void notifyListeners(DiscoveredRequest request) {
		for (DiscoveredRequestListener listener : listeners) {
			listener.requestDiscovered(request,this);
		}
	}

	public void generateServices(WsdlProject project) {
		for (DiscoveredRequest request : discoveredRequests) {
			try {
				restServiceBuilder.createRestServiceHeadless(project, request);
			} catch (MalformedURLException e) {
				// Stops at the first malformed URL; services created for earlier requests stay in
				// the project.
				throw new DiscoveryException(e);
			}
		}
	}

	public void clear() {
		// Swaps in a new list rather than emptying the old one, so a list fetched earlier through
		// getDiscoveredRequests keeps its entries; listeners receive a null request for a clear.
		discoveredRequests = Collections.synchronizedList(new ArrayList<DiscoveredRequest>());
		notifyListeners(null);
	}

	public int getNumberOfDiscoveredRequests() {
		return discoveredRequests.size();
	}

	public void addDiscoveredRequestListener(DiscoveredRequestListener listener) {
		listeners.add(listener);
	}

	public void removeDiscoveredRequestListener(DiscoveredRequestListener listener) {
		listeners.remove(listener);
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void recordingDone() {
		setRecording(false);
		for (DiscoveredRequestListener listener : listeners) {
			listener.recordingDone(this);
		}
	}

	public List<DiscoveredRequest> getDiscoveredRequests() {
		// Returns the live list, not a copy.
		return discoveredRequests;
	}


	public ServicesCreatorWorker generateServicesCreatorWorker(WsdlProject project, Map<DiscoveredRequest, Object> selectedRequests) {
		return new ServicesCreatorWorker(project, selectedRequests);
	}

	public class ServicesCreatorWorker implements Worker {
		private volatile boolean cancelled = false;
		private WsdlProject project;
		private Map<DiscoveredRequest, Object> selectedRequests;
		private WsdlTestCase targetTestCase;

		public ServicesCreatorWorker(WsdlProject project, Map<DiscoveredRequest, Object> selectedRequests) {
			this.project = project;
			this.selectedRequests = selectedRequests;
		}

		@Override
		public Object construct(XProgressMonitor monitor) {
			int i = 0;
			for (DiscoveredRequest request : discoveredRequests) {
				if (selectedRequests.containsKey(request)) {
					// Cancellation is checked before each selected request, and services already
					// created stay in the project.
					if (cancelled)
						return null;
					try {
						RestRequest restRequest = restServiceBuilder.createRestServiceHeadless(project,
								request);
						// A test step is added only when setTargetTestCase was called before
						// construct runs and the builder returned a request.
						if (restRequest != null && targetTestCase != null) {
							String stepName = createUniqueStepName(restRequest);
							targetTestCase.insertTestStep(RestRequestStepFactory.createConfig(restRequest,
									stepName), -1);
						}
						// progress is the count of requests imported so far
						monitor.setProgress(++i, null);
					} catch (Exception e) {
						// A failed request is logged and skipped without advancing the progress
						// count, and the loop goes on with the next one.
						logger.error("Error importing discovered request", e);
					}
				}
			}
			return null;
		}

		private String createUniqueStepName(RestRequest restRequest) {
			// Example: if "GET - Request 1" is already taken, it tries "GET - Request 1 1", then
			// "GET - Request 1 2", until a lookup by the trimmed name finds no step.
			String stepName = restRequest.getRestMethod().getName() + " - " + restRequest.getName();
			int i = 1;
			String newStepName = stepName;
			while (targetTestCase.getTestStepByName(newStepName.trim()) != null) {
				newStepName = stepName + " " + i++;
			}
			return newStepName;
		}

		@Override
		public void finished() {
		}

		@Override
		public boolean onCancel() {
			// Only sets the flag, so a request already in progress finishes before construct
			// returns.
			cancelled = true;
			return true;
		}

		boolean isCancelled() {
			return cancelled;
		}

		public void setTargetTestCase(WsdlTestCase targetTestCase) {
			this.targetTestCase = targetTestCase;
		}
	}
}
