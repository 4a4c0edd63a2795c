/*
 * Adds source and target path-selection buttons to the property transfers editor and turns on
 * property-expansion popups for its source and target areas. Each button opens a node-path dialog
 * over the selected transfer's property value and writes the chosen path back to the transfer. The
 * buttons' enabled state follows the selection: setSelectedTransfer re-checks both buttons and
 * moves a property-change listener onto the new transfer, so a change to its source or target type
 * re-checks them again, and onClose detaches that listener. The toolbar hooks must have created
 * both actions before any transfer is selected, because setSelectedTransfer calls them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProPropertyTransfersDesktopPanel extends PropertyTransfersDesktopPanel
{
	/**
	 * Created in the toolbar customization hooks and kept so their enabled state can be refreshed
	 * when the selection or a transfer's type changes.
	 */
	private SelectSourceXPathAction sourceXPathAction;
	private SelectTargetXPathAction targetXPathAction;
	/**
	 * The listener now registered on the selected transfer; kept so it can be removed from that
	 * transfer when the selection changes or the panel closes.
	 */
	private PropertyChangeListener transferListener;

	public ProPropertyTransfersDesktopPanel( PropertyTransfersTestStep modelItem )
	{
		super( modelItem );
	}

	@Override
	protected void customizeSourceToolbar( JXToolBar sourceToolbar )
	{
		sourceToolbar.addRelatedGap();
		sourceXPathAction = new SelectSourceXPathAction();
		sourceToolbar.addFixed( UISupport.createToolbarButton( sourceXPathAction ) );
		sourceToolbar.addGlue();
	}

	@Override
	protected void customizeTargetToolbar( JXToolBar targetToolbar )
	{
		targetToolbar.addRelatedGap();
		targetXPathAction = new SelectTargetXPathAction();
		targetToolbar.addFixed( UISupport.createToolbarButton( targetXPathAction ) );
		targetToolbar.addGlue();
	}

	@Override
	protected void buildUI()
	{
		super.buildUI();

		// Runs after super.buildUI so the source and target areas already exist; the popups are
		// tied to this test step.
		PropertyExpansionPopupListener.enable( getSourceArea(), getModelItem() );
		PropertyExpansionPopupListener.enable( getTargetArea(), getModelItem() );
	}

	@Override
	protected void setSelectedTransfer( final PropertyTransfer transfer )
	{
		// The listener moves from the transfer selected before to the one selected now.
		if( getCurrentTransfer() != null )
			getCurrentTransfer().removePropertyChangeListener( transferListener );
		super.setSelectedTransfer( transfer );

		// Re-checked after the superclass has handled the new selection, so both buttons match it,
		// including a null selection, which disables them.
		sourceXPathAction.updateEnabledStatus();
		targetXPathAction.updateEnabledStatus();

		if( transfer != null )
		{
			// The new listener is stored in transferListener so the next selection or onClose can
			// remove it; only source-type and target-type events re-check a button, and other
			// events are ignored.
			transfer.addPropertyChangeListener( transferListener = new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent evt )
				{
					String propertyName = evt.getPropertyName();
					if( propertyName.equals( PropertyTransfer.SOURCE_TYPE_PROPERTY ) )
					{
						sourceXPathAction.updateEnabledStatus();
					}
					else if( propertyName.equals( PropertyTransfer.TARGET_TYPE_PROPERTY ) )
					{
						targetXPathAction.updateEnabledStatus();
					}
				}
			} );
		}
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// Detaches the listener so the transfer no longer calls back into this closed panel.
		if( getCurrentTransfer() != null )
			getCurrentTransfer().removePropertyChangeListener( transferListener );
		return super.onClose( canCancel );
	}

	private class SelectSourceXPathAction extends AbstractAction
	{
		public SelectSourceXPathAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION,
					"Prompts to select the source XPath expression if the specified property holds an XML Value" );
		}

		public void actionPerformed( ActionEvent e )
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// There is nothing to select from when no transfer is selected or it has no source
			// property.
			if( transfer == null || transfer.getSourceProperty() == null )
				return;

			TestProperty property = transfer.getSourceProperty();
			String value = property.getValue();
			// An empty current value falls back to the property's default value, but only after
			// the user confirms; if the default is empty too, an error is shown and nothing
			// changes.
			if( StringUtils.isNullOrEmpty( value ) )
			{
				value = property.getDefaultValue();

				if( StringUtils.isNullOrEmpty( value ) )
				{
					UISupport.showErrorMessage( "Missing property value to select from" );
					return;
				}
				else if( !UISupport.confirm( "Use default property value for selection instead?", "Missing Property Value" ) )
					return;
			}

			try
			{
				String path = transfer.getSourcePath();
				// The dialog starts from the existing source path in the transfer's source path
				// language; a null result (cancel) leaves the path unchanged.
				String selectedPath = selectNodePath( value, path, transfer.getSourcePathLanguage(), "Source" );
				if( selectedPath != null )
					transfer.setSourcePath( selectedPath );
			}
			catch( Exception e2 )
			{
				// Any exception from the dialog is reported together with the value being used,
				// and the transfer's path is not changed.
				UISupport.showErrorMessage( "Failed to select XPath for source property value [" + value + "]" );
			}
		}

		public void updateEnabledStatus()
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// Enabled only when a source property exists and PathLanguage.forContent recognizes
			// its current value; the default value is not checked here.
			setEnabled( transfer != null && transfer.getSourceProperty() != null
					&& hasPathLanguage( transfer.getSourceProperty() ) );
		}
	}

	private boolean hasPathLanguage( TestProperty transferProperty )
	{
		// Returns true exactly when forContent finds a path language for the property's current
		// value.
		PathLanguage lang = PathLanguage.forContent( transferProperty.getValue() );
		if( lang != null )
			return true;
		return false;
	}

	private String selectNodePath( String value, String path, PathLanguage pathLanguage, String type )
	{
		// The title and prompt combine the path language's string form with the side, "Source" or
		// "Target".
		return NodePathSelectDialog.selectNodePath( "Select " + type + " " + pathLanguage, "Select " + pathLanguage
				+ " expression for " + type + " property", value, path, pathLanguage );
	}

	private class SelectTargetXPathAction extends AbstractAction
	{
		public SelectTargetXPathAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION,
					"Prompts to select the target XPath expression if the specified property holds an XML Value" );
		}

		public void actionPerformed( ActionEvent e )
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// Works like the source action but reads and writes the target property, target path
			// and target path language.
			if( transfer == null || transfer.getTargetProperty() == null )
				return;

			TestProperty property = transfer.getTargetProperty();
			String value = property.getValue();
			if( StringUtils.isNullOrEmpty( value ) )
			{
				value = property.getDefaultValue();

				if( StringUtils.isNullOrEmpty( value ) )
				{
					UISupport.showErrorMessage( "Missing property value to select from" );
					return;
				}
				else if( !UISupport.confirm( "Use default property value for selection instead?", "Missing Property Value" ) )
					return;
			}

			try
			{
				String selectedPath = selectNodePath( value, transfer.getTargetPath(), transfer.getTargetPathLanguage(),
						"Target" );
				if( selectedPath != null )
					transfer.setTargetPath( selectedPath );
			}
			catch( Exception e2 )
			{
				UISupport.showErrorMessage( "Failed to select XPath for target property value [" + value + "]" );
			}
		}

		public void updateEnabledStatus()
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// Same rule as the source button, applied to the target property's current value.
			setEnabled( transfer != null && transfer.getTargetProperty() != null
					&& hasPathLanguage( transfer.getTargetProperty() ) );
		}
	}
}
