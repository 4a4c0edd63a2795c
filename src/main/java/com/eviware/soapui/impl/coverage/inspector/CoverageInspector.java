/*
 * Editor side panel that shows a message's text and its contract coverage fraction. Subclasses
 * supply update, which computes the coverage and passes it to setTextAndCoverage; this class only
 * decides when update runs. A single non-repeating timer debounces requests, so each delayedUpdate
 * restarts a 500 ms countdown and a burst of changes yields one update. Becoming visible goes
 * through the same delayed path.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Editor inspector that shows the contract coverage of a message. It is active while shown;
 * becoming shown, or a change while shown, recomputes the coverage shortly after on the Swing
 * thread.
 */
public abstract class CoverageInspector extends AbstractXmlInspector implements PropertyChangeListener {
	private final CoverageConfig config;
	private final JTextArea textArea = new JTextArea();
	private final JLabel coverageLabel = new JLabel();
	private final JPanel panel = new JPanel(new BorderLayout());
	/**
	 * Swing timers fire on the event dispatch thread, so update may touch components directly.
	 */
	private final Timer timer = new Timer(500, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			update();
		}
	});

	protected CoverageInspector(ModelItem modelItem) {
		super("Coverage: ?", "Contract coverage of this message", true, "Coverage");
		config = new CoverageConfig(modelItem);
		// Without this the timer would keep firing every 500 ms after its first start.
		timer.setRepeats(false);
		textArea.setEditable(false);
		panel.add(coverageLabel, BorderLayout.NORTH);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		panel.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// The event fires on any change in showing state, so the panel must also be
				// showing now; becoming hidden triggers no update.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && panel.isShowing()) {
					delayedUpdate();
				}
			}
		});
	}

	protected abstract void update();

	public JComponent getComponent() {
		return panel;
	}

	public boolean isActive() {
		return panel.isShowing();
	}

	public void delayedUpdate() {
		// restart resets a running countdown: edits at 0, 300 and 600 ms give a single update at
		// about 1100 ms.
		timer.restart();
	}

	public CoverageConfig getConfig() {
		return config;
	}

	public void setTextAndCoverage(String text, Coverage coverage) {
		textArea.setText(text);
		coverageLabel.setText("Covered elements: " + new FormatCoverage(coverage).coverageFraction());
	}

	@Override
	public void release() {
		// Stopping first keeps a pending update from running against a released inspector.
		timer.stop();
		super.release();
	}
}
