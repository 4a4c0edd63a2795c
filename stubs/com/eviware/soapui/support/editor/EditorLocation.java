// Stand-in for the platform's editor location: a place in a document that inspectors follow.
package com.eviware.soapui.support.editor;

public interface EditorLocation<T extends EditorDocument> {
}
