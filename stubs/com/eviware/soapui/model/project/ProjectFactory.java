// Stand-in for the platform's project factory interface.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.WorkspaceImpl;

public interface ProjectFactory<T extends Project> {
    T createNew(String path, WorkspaceImpl workspace);
}
