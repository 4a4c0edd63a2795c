// Stand-in for the platform's log panel: one tab per logger, fed by a log4j appender.
package com.eviware.soapui.support.log;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class Log4JMonitor extends JTabbedPane {
    private static final int MAX_LINES = 1000;
    private final Map<String, JTextArea> areas = new HashMap<String, JTextArea>();

    public Log4JMonitor() {
        super(JTabbedPane.BOTTOM);
    }

    public boolean hasLogArea(String loggerName) {
        return areas.containsKey(loggerName);
    }

    public JTextArea addLogArea(String title, String loggerName, boolean isDefault) {
        final JTextArea area = new JTextArea();
        area.setEditable(false);
        areas.put(loggerName, area);
        addTab(title, new JScrollPane(area));
        if (isDefault) {
            setSelectedIndex(getTabCount() - 1);
        }
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                final StringBuilder text = new StringBuilder(getLayout().format(event));
                if (event.getThrowableStrRep() != null) {
                    for (String line : event.getThrowableStrRep()) {
                        text.append(line).append('\n');
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        area.append(text.toString());
                        try {
                            if (area.getLineCount() > MAX_LINES) {
                                area.replaceRange("", 0, area.getLineEndOffset(area.getLineCount() - MAX_LINES - 1));
                            }
                        } catch (BadLocationException e) {
                            area.setText("");
                        }
                    }
                });
            }

            public boolean requiresLayout() {
                return true;
            }

            public void close() {
            }
        };
        appender.setLayout(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%c{1}] %m%n"));
        Logger.getLogger(loggerName).addAppender(appender);
        return area;
    }
}
