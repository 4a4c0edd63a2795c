// Stand-in for the platform's list of strings.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Collection;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(Collection<String> strings) {
        super(strings);
    }

    public StringList(String[] strings) {
        for (String string : strings) {
            add(string);
        }
    }
}
