/*
 * Adds named virtual data sources to a REST mock service. The service owns a VirtDataSourcesImpl
 * and builds every action as RestMockActionPro, whose responses are RestMockResponsePro. It
 * forwards saving and external-dependency collection to the data sources. It announces each source
 * added or removed as a "virtDataSource" property change, which the responses listen for. Start
 * and stop scripts prepare and finish the sources through MockServiceProHelper, and assertions run
 * only when the license check passes.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.MockServiceProHelper;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;
import com.eviware.soapui.ready.virt.datasource.impl.VirtDataSourcesImpl;

import java.util.Iterator;
import java.util.List;

public class RESTMockServicePro extends RestMockService implements SvpMockService<RestMockAction>, VirtDataSourcesContainer {

	/**
	 * Field initializers run after super(...) returns, so this container already exists when the
	 * constructor calls refreshResponseDataSources.
	 */
	private final VirtDataSourcesImpl dataSources = new VirtDataSourcesImpl(this);
	private final MockServiceProHelper helper;

	public RESTMockServicePro(Project project, RESTMockServiceConfig mockServiceConfig) {
		super(project, mockServiceConfig);
		// Runs once the base constructor has loaded actions and responses, so stored data-source
		// bindings can be re-applied; helper is only assigned on the next line, so this step must
		// not depend on it.
		refreshResponseDataSources();
		helper = new MockServiceProHelper(this);
	}

	/**
	 * Setting each response's data-source name to the value it already holds makes the response
	 * drop and then re-attach its data-source properties and listener. Responses that are not
	 * RestMockResponsePro are skipped.
	 */
	private void refreshResponseDataSources() {
		Iterator iterator = getMockOperationList().iterator();
		while (iterator.hasNext()) {
			RestMockAction restMockAction = (RestMockAction) iterator.next();
			List<MockResponse> mockResponses = restMockAction.getMockResponses();
			for (MockResponse mockResponse : mockResponses) {
				if (mockResponse instanceof RestMockResponsePro) {
					((RestMockResponsePro) mockResponse).setDataSourceName(((RestMockResponsePro) mockResponse)
							.getDataSourceName());
				}
			}
		}
	}

	@Override
	public void addExternalDependencies(List<ExternalDependency> dependencies) {
		// The base dependencies are added first, then those of the data sources, into the same
		// caller-supplied list.
		super.addExternalDependencies(dependencies);
		dataSources.addExternalDependencies(dependencies);
	}

	@Override
	public void beforeSave() {
		super.beforeSave();
		// Data-source configuration is written only after the base save step has run.
		dataSources.saveConfig();
	}

	@Override
	public VirtDataSources getDataSources() {
		return dataSources;
	}

	@Override
	public RESTMockServiceConfig getMockServiceConfig() {
		return getConfig();
	}

	@Override
	public void notifyDataSourceAdded(VirtDataSource virtDataSource) {
		// The old value is null, so RestMockResponsePro.isDataSourceRemoval is false for this
		// event and responses ignore it.
		notifyPropertyChanged("virtDataSource", null, virtDataSource);
	}

	@Override
	public void notifyDataSourceRemoved(VirtDataSource virtDataSource) {

		// A responder bound to a source with this name clears its binding when it receives this
		// event, because the old value is non-null.
		notifyPropertyChanged("virtDataSource", virtDataSource, null);
	}

	@Override
	protected RestMockAction buildRestMockAction(RESTMockActionConfig mockActionConfig) {
		// Factory hook used for actions built from config, so each action in turn builds
		// RestMockResponsePro responses.
		return new RestMockActionPro(this, mockActionConfig);
	}

	@Override
	public Object runStartScript(WsdlMockRunContext context, MockRunner mockRunner) throws Exception {
		// Data sources are prepared before the base start script runs; an exception from the
		// helper stops the base script from running.
		helper.prepareDataSources(context, mockRunner);
		return super.runStartScript(context, mockRunner);
	}

	@Override
	public Object runStopScript(WsdlMockRunContext context, MockRunner mockRunner) throws Exception {
		// Data sources are finished before the base stop script runs.
		helper.finishDataSources(context, mockRunner);
		return super.runStopScript(context, mockRunner);
	}

	@Override
	protected void applyAssertions(MockResult mockResult) {
		// Without access, assertions are skipped and mockResult is left as it is.
		if (LicenseCheckUtils.userHasAccessToServiceVEngine()) {
			super.applyAssertions(mockResult);
		}
	}
}
