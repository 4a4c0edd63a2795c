/*
 * Adds named virtual data sources to a WSDL mock service. The service builds each operation as
 * WsdlMockOperationPro, so every response it creates is a WsdlMockResponsePro. It persists
 * data-source configuration on save and adds data-source dependencies to the external-dependency
 * list. It announces each source added or removed as a "virtDataSource" property change that the
 * responses react to. Start and stop scripts prepare and finish the sources through
 * MockServiceProHelper before the base scripts, and assertions run only when the license check
 * passes.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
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

public class WsdlMockServicePro extends WsdlMockService implements SvpMockService<WsdlMockOperation>,
		VirtDataSourcesContainer {

	private final VirtDataSourcesImpl dataSources = new VirtDataSourcesImpl(this);
	/**
	 * Both fields are initialized after the base constructor returns and before
	 * refreshResponseDataSources runs.
	 */
	private final MockServiceProHelper helper = new MockServiceProHelper(this);


	public WsdlMockServicePro(Project project, MockServiceConfig mockServiceConfig) {
		super(project, mockServiceConfig);
		// Re-applies each loaded response's stored data-source name, so the response attaches
		// properties and a listener for its source.
		refreshResponseDataSources();
	}

	/**
	 * Setting a response's own current name again triggers the remove-then-add cycle in
	 * WsdlMockResponsePro.setDataSourceName; other response types are left untouched.
	 */
	private void refreshResponseDataSources() {
		Iterator iterator = getMockOperationList().iterator();
		while (iterator.hasNext()) {
			WsdlMockOperation wsdlMockOperation = (WsdlMockOperation) iterator.next();
			List<MockResponse> mockResponses = wsdlMockOperation.getMockResponses();
			for (MockResponse mockResponse : mockResponses) {
				if (mockResponse instanceof WsdlMockResponsePro) {
					((WsdlMockResponsePro) mockResponse).setDataSourceName(((WsdlMockResponsePro) mockResponse)
							.getDataSourceName());
				}
			}
		}
	}

	@Override
	public void beforeSave() {
		super.beforeSave();
		// Data-source configuration is saved after the base save step.
		dataSources.saveConfig();
	}

	@Override
	public void addExternalDependencies(List<ExternalDependency> dependencies) {
		super.addExternalDependencies(dependencies);
		// The data sources append their dependencies after the base ones in the same list.
		dataSources.addExternalDependencies(dependencies);
	}

	@Override
	protected WsdlMockOperation buildWsdlMockOperation(MockOperationConfig mockOperationConfig) {
		// Both factory overloads build a WsdlMockOperationPro, whether the operation comes from
		// config alone or also from a WsdlOperation.
		return new WsdlMockOperationPro(this, mockOperationConfig);
	}

	@Override
	protected WsdlMockOperation buildWsdlMockOperation(WsdlOperation operation, MockOperationConfig mockOperationConfig) {
		return new WsdlMockOperationPro(this, mockOperationConfig, operation);
	}

	@Override
	public void notifyDataSourceAdded(VirtDataSource virtDataSource) {
		// Additions carry a null old value, which responses ignore.
		notifyPropertyChanged("virtDataSource", null, virtDataSource);
	}

	@Override
	public void notifyDataSourceRemoved(VirtDataSource virtDataSource) {
		// Responses bound to a source with this name clear their binding when they receive this
		// event.
		notifyPropertyChanged("virtDataSource", virtDataSource, null);
	}

	@Override
	public VirtDataSources getDataSources() {
		return dataSources;
	}

	@Override
	public MockServiceConfig getMockServiceConfig() {
		return getConfig();
	}


	@Override
	public Object runStartScript(WsdlMockRunContext context, MockRunner mockRunner) throws Exception {
		// Sources are prepared before the base start script; an exception here prevents that
		// script from running.
		helper.prepareDataSources(context, mockRunner);
		return super.runStartScript(context, mockRunner);
	}

	@Override
	public Object runStopScript(WsdlMockRunContext context, MockRunner mockRunner) throws Exception {
		// Sources are finished before the base stop script runs.
		helper.finishDataSources(context, mockRunner);
		return super.runStopScript(context, mockRunner);
	}

	@Override
	protected void applyAssertions(MockResult mockResult) {
		// When the check fails, no assertions are applied to mockResult.
		if (LicenseCheckUtils.userHasAccessToServiceVEngine()) {
			super.applyAssertions(mockResult);
		}
	}
}
