// Stand-in for the platform's editor view factory: names the view it builds.
package com.eviware.soapui.support.editor.registry;

public interface EditorViewFactory {
    String getViewId();
}
