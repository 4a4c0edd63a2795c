// Stand-in for the platform's HTTP monitor: a local proxy (or tunnel to one URL) on a port that relays and logs request/response pairs.
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.IOUtils;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.AbstractHandler;

public class SoapMonitor extends JPanel {
    private final WsdlProject project;
    private final int port;
    private final String url;
    private final String interfaces;
    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();
    private final List<WsdlMonitorMessageExchange> exchanges = Collections.synchronizedList(new ArrayList<WsdlMonitorMessageExchange>());
    private final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{"Method", "Target", "Status", "Time Taken"}, 0);
    private final JButton startButton = new JButton("Start");
    private final JButton stopButton = new JButton("Stop");
    private Server server;

    /**
     * The secure flag and securityConf are ignored in this stub, so the monitor always listens on
     * plain HTTP, unlike the platform, which uses them to set up an SSL endpoint for tunnelling.
     */
    public SoapMonitor(WsdlProject project, int port, String url, String interfaces, JXToolBar toolbar, boolean secure, String securityConf) {
        super(new BorderLayout());
        this.project = project;
        this.port = port;
        this.url = url;
        this.interfaces = interfaces;
        JTable table = new JTable(tableModel);
        JTextArea details = new JTextArea();
        details.setEditable(false);
        table.getSelectionModel().addListSelectionListener(e -> {
            int row = table.getSelectedRow();
            if (row >= 0) {
                WsdlMonitorMessageExchange exchange = exchanges.get(row);
                details.setText(exchange.getRequestContent() + "\n\n" + exchange.getResponseStatusLine() + "\n" + exchange.getResponseContent());
            }
        });
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(details)), BorderLayout.CENTER);
        startButton.addActionListener(e -> start());
        stopButton.addActionListener(e -> stop());
        toolbar.add(startButton);
        toolbar.add(stopButton);
        start();
    }

    public void start() {
        if (isRunning()) {
            return;
        }
        server = new Server(port);
        server.setHandler(new AbstractHandler() {
            public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch) throws IOException {
                relay(request, response);
                ((Request) request).setHandled(true);
            }
        });
        try {
            server.start();
            SoapUI.log.info("HTTP Monitor started on port " + port);
        } catch (Exception e) {
            server = null;
            SoapUI.logError(e);
        }
        startButton.setEnabled(!isRunning());
        stopButton.setEnabled(isRunning());
    }

    private void relay(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String query = request.getQueryString() == null ? "" : "?" + request.getQueryString();
        String targetUrl = (url == null ? request.getRequestURL().toString()
                : url.replaceAll("/$", "") + request.getRequestURI()) + query;
        StringToStringsMap requestHeaders = new StringToStringsMap();
        HttpURLConnection connection = (HttpURLConnection) new URL(targetUrl).openConnection(Proxy.NO_PROXY);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(request.getMethod());
        for (Object name : Collections.list(request.getHeaderNames())) {
            List<String> values = new ArrayList<String>();
            for (Object value : Collections.list(request.getHeaders((String) name))) {
                values.add((String) value);
                if (!((String) name).matches("(?i)accept-encoding|proxy-connection|connection|host|content-length")) {
                    connection.addRequestProperty((String) name, (String) value);
                }
            }
            requestHeaders.put((String) name, values);
        }
        byte[] requestData = IOUtils.toByteArray(request.getInputStream());
        long start = System.currentTimeMillis();
        if (requestData.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(requestData);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] responseData = in == null ? new byte[0] : IOUtils.toByteArray(in);
        long timeTaken = System.currentTimeMillis() - start;

        StringToStringsMap responseHeaders = new StringToStringsMap();
        response.setStatus(status);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            responseHeaders.put(header.getKey(), header.getValue());
            if (header.getKey() != null && !header.getKey().matches("(?i)transfer-encoding|connection|content-length")) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        response.setContentLength(responseData.length);
        response.getOutputStream().write(responseData);

        WsdlMonitorMessageExchange exchange = new WsdlMonitorMessageExchange(project, interfaces, targetUrl,
                request.getMethod(), requestHeaders, requestData, connection.getHeaderField(0), responseHeaders,
                responseData, timeTaken);
        exchanges.add(exchange);
        SwingUtilities.invokeLater(() -> tableModel.addRow(new Object[]{exchange.getRequestMethod(), targetUrl, status, timeTaken}));
        for (MonitorListener listener : listeners) {
            listener.onMessageExchange(exchange);
        }
        for (MonitorListener listener : SoapUI.getListenerRegistry().getListeners(MonitorListener.class)) {
            listener.onMessageExchange(exchange);
        }
    }

    public boolean isRunning() {
        return server != null && server.isRunning();
    }

    public void stop() {
        if (server != null) {
            try {
                server.stop();
            } catch (Exception e) {
                SoapUI.logError(e);
            }
            server = null;
        }
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public void addSoapMonitorListener(MonitorListener listener) {
        listeners.add(listener);
    }

    public void removeSoapMonitorListener(MonitorListener listener) {
        listeners.remove(listener);
    }
}
