// Stand-in for the platform's model item base: config element, name/id/description attributes, icon and parent.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.UISupport;

import java.util.Collection;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public abstract class AbstractWsdlModelItem<T extends XmlObject> extends AbstractPropertyChangeNotifier implements ModelItem {
    private T config;
    private final ModelItem parent;
    private ImageIcon icon;

    protected AbstractWsdlModelItem(T config, ModelItem parent, String icon) {
        this.config = config;
        this.parent = parent;
        if (config != null) {
            getId();
        }
        this.icon = icon == null ? null : UISupport.createImageIcon(icon);
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
        getId();
    }

    private String getAttribute(String name) {
        XmlCursor cursor = config.newCursor();
        try {
            return cursor.getAttributeText(new QName(name));
        } finally {
            cursor.dispose();
        }
    }

    private void setAttribute(String name, String value) {
        XmlCursor cursor = config.newCursor();
        try {
            if (!cursor.setAttributeText(new QName(name), value)) {
                cursor.toNextToken();
                cursor.insertAttributeWithValue(name, value);
            }
        } finally {
            cursor.dispose();
        }
    }

    public String getName() {
        return getAttribute("name");
    }

    public void setName(String name) {
        String old = getName();
        setAttribute("name", name);
        notifyPropertyChanged(NAME_PROPERTY, old, name);
    }

    public String getId() {
        String id = getAttribute("id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            setAttribute("id", id);
        }
        return id;
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    public String getDescription() {
        return getAttribute("description");
    }

    public void setDescription(String description) {
        String old = getDescription();
        setAttribute("description", description);
        notifyPropertyChanged(DESCRIPTION_PROPERTY, old, description);
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        ImageIcon old = this.icon;
        this.icon = icon;
        notifyPropertyChanged("icon", old, icon);
    }

    public ModelItem getParent() {
        return parent;
    }

    public Settings getSettings() {
        return SoapUI.getSettings();
    }

    public static <M extends ModelItem> M getWsdlModelItemByName(Collection<M> items, String name) {
        for (M item : items) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public void release() {
    }

    public String toString() {
        return getName();
    }
}
