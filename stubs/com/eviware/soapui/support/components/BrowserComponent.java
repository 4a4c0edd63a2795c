// Stand-in for the platform's embedded web browser: a read-only HTML pane that loads http/file pages, with an error page when a page can't be loaded.
package com.eviware.soapui.support.components;

import com.eviware.soapui.SoapUI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * Pages show in a Swing JEditorPane, which renders only basic HTML and runs no JavaScript, unlike
 * the platform's embedded browser, which renders pages with a full browser engine.
 */
public class BrowserComponent {
    private final JEditorPane pane = new JEditorPane("text/html", "");
    private final JScrollPane scrollPane = new JScrollPane(pane);

    public BrowserComponent() {
        pane.setEditable(false);
        pane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    navigate(e.getURL().toString(), null, true);
                }
            }
        });
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    /**
     * The handler is ignored in this stub, while the platform's browser makes it reachable from
     * the page's JavaScript under the given name.
     */
    public void addJavaScriptEventHandler(String name, Object handler) {
    }

    public void navigate(final String url, final String errorUrl, boolean async) {
        Runnable loader = new Runnable() {
            public void run() {
                String content;
                String loadedUrl = url;
                try {
                    content = load(url);
                } catch (Exception e) {
                    SoapUI.log.warn("Could not load [" + url + "]: " + e);
                    try {
                        loadedUrl = errorUrl;
                        content = load(errorUrl);
                    } catch (Exception e2) {
                        loadedUrl = null;
                        content = "<html><body><h2>Page not available</h2><p>" + escape(url) + " could not be loaded: "
                                + escape(String.valueOf(e.getMessage())) + "</p></body></html>";
                    }
                }
                show(loadedUrl, content);
            }
        };
        if (async) {
            Thread thread = new Thread(loader, "Browser loader");
            thread.setDaemon(true);
            thread.start();
        } else {
            loader.run();
        }
    }

    private static String load(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void show(final String url, final String content) {
        Runnable update = new Runnable() {
            public void run() {
                pane.setText(content);
                if (url != null) {
                    try {
                        ((HTMLDocument) pane.getDocument()).setBase(new URL(url));
                    } catch (Exception e) {
                        SoapUI.log.debug("No base for " + url);
                    }
                }
                pane.setCaretPosition(0);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
