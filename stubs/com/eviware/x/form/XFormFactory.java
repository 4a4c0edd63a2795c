// Stand-in for the platform's form factory: creates Swing dialog builders.
package com.eviware.x.form;

public class XFormFactory {
    public static XFormDialogBuilder createDialogBuilder(String name) {
        return new XFormDialogBuilder(name);
    }
}
