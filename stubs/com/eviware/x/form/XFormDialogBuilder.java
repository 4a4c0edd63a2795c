// Stand-in for the platform's dialog builder: collects forms and builds an OK/Cancel/Help dialog.
package com.eviware.x.form;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class XFormDialogBuilder {
    private final String name;
    private final List<XForm> forms = new ArrayList<XForm>();

    public XFormDialogBuilder(String name) {
        this.name = name;
    }

    public XForm createForm(String name) {
        XForm form = new XForm(name);
        forms.add(form);
        return form;
    }

    /**
     * Returns the help URL itself, not soapUI's OK, Cancel and Help action list.
     */
    public String buildOkCancelHelpActions(String helpUrl) {
        return helpUrl;
    }

    public XFormDialog buildDialog(String helpUrl, String description, ImageIcon icon) {
        return new XFormDialog(name, forms, description, icon, helpUrl);
    }
}
