// Stand-in for the platform's message attachment: a part bound to a message element.
package com.eviware.soapui.model.iface;

public interface Attachment {
    String getPart();
}
