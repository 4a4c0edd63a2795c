// Stand-in for the platform's XML editor: an editor over an XML document.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;

public class XmlEditor<T extends XmlDocument> extends Editor<T> {
    public XmlEditor(T document) {
        super(document);
    }
}
