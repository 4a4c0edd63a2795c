// Stand-in for the platform's bound-property interface.
package com.eviware.soapui.support;

import java.beans.PropertyChangeListener;

public interface PropertyChangeNotifier {
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
