/*
 * Edits a project's report templates. The list mirrors project.getReports() by index. Selecting a
 * name loads that template's stored text into the text area, and each edit of the area writes the
 * whole text back to the selected template's config. Add and Remove change the project and the
 * list together, so the two stay aligned.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.text.Document;

/**
 * The project's Reporting tab: its report templates by name, buttons to add a named template and
 * to remove the selected one, and the selected template's text, all kept in the project for the
 * Create Report buttons.
 */
public class ProProjectReportingPanel extends JPanel
{
	private final WsdlProjectPro project;
	final DefaultListModel<String> listModel = new DefaultListModel<String>();
	final JList<String> list = new JList<String>( listModel );
	final JTextArea text = new JTextArea();

	public ProProjectReportingPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		for( ReportTemplate report : project.getReports() )
			listModel.addElement( report.getName() );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		JButton add = new JButton( "Add" );
		add.addActionListener( e -> {
			String name = UISupport.prompt( "Name of the new report template", "Add Report Template", "" );
			if( name != null && name.trim().length() > 0 )
				addReport( name.trim() );
		} );
		JButton remove = new JButton( "Remove" );
		remove.addActionListener( e -> removeReport() );
		toolbar.add( add );
		toolbar.add( remove );

		// With nothing selected the area is cleared, and anything typed then is stored nowhere.
		list.addListSelectionListener( e -> text.setText( getSelected() == null ? "" : getSelected().getConfig()
				.getStringValue() ) );
		text.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				// Each change stores the full text, so there is no separate save step.
				if( getSelected() != null )
					getSelected().getConfig().setStringValue( getText( document ) );
			}
		} );
		add( toolbar, BorderLayout.NORTH );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( list ), new JScrollPane( text ) ),
				BorderLayout.CENTER );
	}

	private ReportTemplate getSelected()
	{
		int ix = list.getSelectedIndex();
		// The list index equals the report index, because the list is filled in project order and
		// changed only together with the project.
		return ix < 0 ? null : project.getReports().get( ix );
	}

	/**
	 * The new template starts empty and selected, so its text is typed next.
	 */
	public ReportTemplate addReport( String name )
	{
		ReportTemplateConfig config = ReportTemplateConfig.Factory.newInstance();
		config.setName( name );
		ReportTemplate report = new ReportTemplate( config );
		// Added to the project before the list, so getSelected can find it by index once the row
		// is selected.
		project.addReport( report );
		listModel.addElement( name );
		list.setSelectedIndex( listModel.size() - 1 );
		return report;
	}

	public void removeReport()
	{
		int ix = list.getSelectedIndex();
		if( ix >= 0 )
		{
			// The template is fetched by index before the list row is removed.
			project.removeReport( project.getReports().get( ix ) );
			listModel.remove( ix );
		}
	}

	public void release()
	{
	}
}
