/*
 * Declares what every data-generator property must provide. It is a renameable test property that
 * is evaluated on read, and a registry entry built from a DataGeneratorPropertyConfig for a
 * WsdlDataGeneratorTestStep. Implementations expose their configuration, an editing component,
 * per-run hooks, and mode, sharing and type-name settings.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.model.testsuite.EvaluatedOnReadTestProperty;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;

import javax.swing.JComponent;

public interface DataGeneratorProperty extends EvaluatedOnReadTestProperty, RenameableTestProperty, RegistryEntry<DataGeneratorPropertyConfig, WsdlDataGeneratorTestStep>
{
	public enum GenerateMode{ READ, STEP };
   
   public abstract void setShared(boolean shared);

	public abstract DataGeneratorPropertyConfig getConfig();

	public abstract JComponent getComponent();

	/**
	 * Per-run hook; ListProperty's override resets its sequential index here so each run starts
	 * over.
	 */
	public abstract void prepare(TestCaseRunContext runContext, TestCaseRunner testRunner);

	public abstract void finish();
	
	public abstract void resetConfigOnMove( DataGeneratorPropertyConfig config );

	public abstract void setName(String name);

	/**
	 * ScriptProperty's override also releases its script engine here.
	 */
	public abstract void release();

	public abstract void setMode(GenerateMode mode);

	public abstract GenerateMode getMode();

	public abstract boolean isShared();

	public abstract void setTypeName( String type );

	public abstract String getTypeName();
}
