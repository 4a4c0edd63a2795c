// Stand-in for the platform's submit context: the expansion context a request is sent and asserted in.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface SubmitContext extends PropertyExpansionContext {
}
