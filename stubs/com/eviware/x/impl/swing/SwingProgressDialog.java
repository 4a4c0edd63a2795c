// Stand-in for the platform's Swing progress dialog: runs the worker on its own thread while a modal bar shows progress (inline when headless).
package com.eviware.x.impl.swing;

import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SwingProgressDialog implements XProgressDialog, XProgressMonitor {
    private final JProgressBar bar;
    private JDialog dialog;
    private Worker worker;

    public SwingProgressDialog(Component parent, String title, int length, String initialValue, boolean canCancel) {
        bar = new JProgressBar(0, length);
        bar.setStringPainted(true);
        bar.setString(initialValue);
        if (!GraphicsEnvironment.isHeadless()) {
            dialog = new JDialog(JOptionPane.getFrameForComponent(parent), title, true);
            dialog.getContentPane().add(bar, BorderLayout.CENTER);
            if (canCancel) {
                JButton cancel = new JButton("Cancel");
                dialog.getContentPane().add(cancel, BorderLayout.SOUTH);
                cancel.addActionListener(e -> cancel.setEnabled(!worker.onCancel()));
            }
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.setSize(400, canCancel ? 110 : 80);
            dialog.setLocationRelativeTo(parent);
        }
    }

    public void run(Worker worker) {
        this.worker = worker;
        if (dialog == null) {
            worker.construct(this);
            worker.finished();
            return;
        }
        new Thread(() -> {
            try {
                worker.construct(this);
            } finally {
                SwingUtilities.invokeLater(() -> {
                    dialog.dispose();
                    worker.finished();
                });
            }
        }, "Progress " + dialog.getTitle()).start();
        dialog.setVisible(true);
    }

    public void setProgress(int value, String text) {
        SwingUtilities.invokeLater(() -> {
            bar.setValue(value);
            bar.setString(text);
        });
    }
}
