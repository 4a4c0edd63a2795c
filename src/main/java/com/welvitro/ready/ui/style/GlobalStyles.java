/*
 * Hands out one shared light grey border colour so that panels draw matching borders.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class GlobalStyles {
    private static final Color DEFAULT_BORDER_COLOR = new Color(204, 204, 204);

    public static Color defaultBorderColor() {
        return DEFAULT_BORDER_COLOR;
    }
}
