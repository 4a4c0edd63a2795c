// Stand-in for the platform's model item: a named, identified node of the project tree.
package com.eviware.soapui.model;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.PropertyChangeNotifier;

import javax.swing.ImageIcon;

public interface ModelItem extends PropertyChangeNotifier {
    String NAME_PROPERTY = "name";
    String LABEL_PROPERTY = "label";
    String DESCRIPTION_PROPERTY = "description";

    String getName();

    String getId();

    String getDescription();

    ImageIcon getIcon();

    ModelItem getParent();

    Settings getSettings();
}
