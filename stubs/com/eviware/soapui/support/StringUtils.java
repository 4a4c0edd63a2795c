// Stand-in for the platform's string helpers.
package com.eviware.soapui.support;

import com.eviware.soapui.support.types.StringList;

import java.io.IOException;
import java.io.Writer;

public class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean hasContent(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static String createFileName2(String str, char whitespaceChar) {
        StringBuilder result = new StringBuilder();
        for (char c : str.toCharArray()) {
            result.append(Character.isLetterOrDigit(c) ? c : whitespaceChar);
        }
        return result.toString();
    }

    public static StringList readSeparatedRow(String row, char separator, char quote) {
        StringList result = new StringList();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < row.length(); i++) {
            char c = row.charAt(i);
            if (quoted && c == quote && i + 1 < row.length() && row.charAt(i + 1) == quote) {
                value.append(c);
                i++;
            } else if (c == quote) {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                result.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        result.add(value.toString());
        return result;
    }

    public static Writer createSeparatedRow(Writer writer, StringList values, char separator, char quote) throws IOException {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                writer.write(separator);
            }
            String value = values.get(i) == null ? "" : values.get(i);
            if (value.indexOf(separator) >= 0 || value.indexOf(quote) >= 0 || value.indexOf('\n') >= 0) {
                String q = String.valueOf(quote);
                value = q + value.replace(q, q + q) + q;
            }
            writer.write(value);
        }
        return writer;
    }
}
