// Stand-in for the platform's extension point for ways of creating a project from a definition.
package com.eviware.soapui.impl.actions;

public interface ImportMethodFactory {
    ImportMethod createNewImportMethod();
}
