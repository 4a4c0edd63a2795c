// Stand-in for the platform's scrollable popup menu: a labelled popup menu.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.JPopupMenu;

public class ScrollablePopup extends JPopupMenu {
    public ScrollablePopup(String label) {
        super(label);
    }
}
