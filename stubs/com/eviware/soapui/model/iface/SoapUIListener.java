// Stand-in for the platform's marker interface of globally registered listeners.
package com.eviware.soapui.model.iface;

public interface SoapUIListener {
}
