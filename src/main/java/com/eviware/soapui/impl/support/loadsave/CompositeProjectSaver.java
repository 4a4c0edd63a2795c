/*
 * Writes a project to a folder tree and reads it back into one document. Saving walks the project
 * config top-down: each interface, test suite or mock service child goes to its own subfolder, and
 * inside it each operation, resource, test case or mock child goes to its own .xml file. Each
 * folder also gets a _folder.xml holding its parent element with those items left as empty
 * placeholders, and loading walks the same placeholders, refilling each from its folder or file.
 * getModelItemFile maps a model item to the path this layout gives it.
 */
package com.eviware.soapui.impl.support.loadsave;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.StringUtils;

/**
 * Saves a composite project as a folder: the project's own settings in FOLDER_FILE, a folder per
 * interface, test suite and virt, and in each of those a file per operation, test case or virt
 * operation. A split item stays in its parent's file as an empty element that names it, so the
 * order of items is kept.
 */
public class CompositeProjectSaver
{
	public static final String FOLDER_FILE = "_folder.xml";
	/**
	 * Children of the project element that get their own folder.
	 */
	private static final List<String> FOLDER_ITEMS = Arrays.asList( "interface", "testSuite", "mockService",
			"restMockService" );
	/**
	 * Children of a folder item that get their own file.
	 */
	private static final List<String> FILE_ITEMS = Arrays.asList( "operation", "resource", "testCase",
			"mockOperation", "restMockAction" );

	public static boolean isComposite( String path )
	{
		// True only for a path that exists and is a directory.
		return path != null && new File( path ).isDirectory();
	}

	public static void saveSplitProject( WsdlProjectPro project, File dir ) throws IOException
	{
		// A copy of the config is split, so emptying the placeholders does not touch the live
		// project's config.
		saveFolder( project.getConfig().copy(), elementOf( project.getConfig() ), dir, true );
	}

	public static File getModelItemFile( ModelItem modelItem )
	{
		// A direct child of the project maps to its folder, and anything deeper to a .xml file in
		// its parent's folder; for example, an operation "Get" of interface "Weather" in project
		// path /p resolves to /p/Weather/Get.xml, with both names passed through fileName first.
		ModelItem parent = modelItem.getParent();
		if( parent instanceof Project )
			return new File( ( ( Project )parent ).getPath(), fileName( modelItem.getName() ) );

		return new File( getModelItemFile( parent ), fileName( modelItem.getName() ) + ".xml" );
	}

	/**
	 * Reads a folder written by saveSplitProject back into one document. Items whose folder or
	 * file is gone are left out.
	 */
	public static XmlObject loadSplitProject( File dir ) throws XmlException, IOException
	{
		return loadFolder( dir, true );
	}

	/**
	 * At project level the items are folder items and are saved recursively as folders; below it
	 * they are file items saved as single files. The folder's own file is written last, after
	 * every item has been emptied.
	 */
	private static void saveFolder( XmlObject config, QName elementName, File dir, boolean projectLevel )
			throws IOException
	{
		// Creates the folder and any missing parents.
		dir.mkdirs();
		for( XmlObject item : findItems( config, projectLevel ) )
		{
			File file = new File( dir, fileName( nameOf( item ) ) );
			if( projectLevel )
				saveFolder( item.copy(), elementOf( item ), file, false );
			else
				save( item, elementOf( item ), new File( file.getPath() + ".xml" ) );

			// The item is left empty, with the attributes that name it for the loader.
			XmlCursor cursor = item.newCursor();
			cursor.removeXmlContents();
			cursor.dispose();
		}
		save( config, elementName, new File( dir, FOLDER_FILE ) );
	}

	private static void save( XmlObject config, QName elementName, File file ) throws IOException
	{
		// The synthetic document element gives the file a root element with the item's own name
		// and namespace.
		config.save( file, new XmlOptions().setSavePrettyPrint().setSaveSyntheticDocumentElement( elementName )
				.setSaveAggressiveNamespaces() );
	}

	private static XmlObject loadFolder( File dir, boolean projectLevel ) throws XmlException, IOException
	{
		// The parsed _folder.xml is the result; its placeholders are filled in place.
		XmlObject document = XmlObject.Factory.parse( new File( dir, FOLDER_FILE ) );
		for( XmlObject item : findItems( rootOf( document ), projectLevel ) )
		{
			File file = new File( dir, fileName( nameOf( item ) ) );
			XmlObject content = null;
			// A folder item needs a directory and a file item needs its .xml file; if the one it
			// needs is not there, content stays null.
			if( projectLevel && file.isDirectory() )
				content = loadFolder( file, false );
			else if( !projectLevel && ( file = new File( file.getPath() + ".xml" ) ).exists() )
				content = XmlObject.Factory.parse( file );

			XmlCursor cursor = item.newCursor();
			if( content == null )
			{
				// Without content the placeholder is dropped, so the loaded project has no empty
				// item.
				cursor.removeXml();
			}
			else
			{
				cursor.removeXmlContents();
				// Moving to the end token makes the copied contents land inside the placeholder
				// element, not beside it.
				cursor.toEndToken();
				XmlCursor source = rootOf( content ).newCursor();
				source.copyXmlContents( cursor );
				source.dispose();
			}
			cursor.dispose();
		}
		return document;
	}

	/**
	 * Only direct children of config are checked, by local name, so namespaces do not matter. The
	 * items are collected into a list first, so callers can empty or remove them without
	 * disturbing this cursor walk.
	 */
	private static List<XmlObject> findItems( XmlObject config, boolean projectLevel )
	{
		List<String> itemNames = projectLevel ? FOLDER_ITEMS : FILE_ITEMS;
		List<XmlObject> result = new ArrayList<XmlObject>();
		XmlCursor cursor = config.newCursor();
		for( boolean found = cursor.toFirstChild(); found; found = cursor.toNextSibling() )
		{
			if( itemNames.contains( cursor.getName().getLocalPart() ) )
				result.add( cursor.getObject() );
		}
		cursor.dispose();
		return result;
	}

	/**
	 * Returns the first child of a parsed document, which is its root element.
	 */
	private static XmlObject rootOf( XmlObject document )
	{
		XmlCursor cursor = document.newCursor();
		cursor.toFirstChild();
		XmlObject root = cursor.getObject();
		cursor.dispose();
		return root;
	}

	private static String nameOf( XmlObject item )
	{
		return ( ( Element )item.getDomNode() ).getAttribute( "name" );
	}

	private static QName elementOf( XmlObject item )
	{
		Node node = item.getDomNode();
		return new QName( node.getNamespaceURI(), node.getLocalName() );
	}

	/**
	 * Turns an item name into the name used for its folder or file, via
	 * StringUtils.createFileName2 with '-' as the fill character.
	 */
	private static String fileName( String name )
	{
		return StringUtils.createFileName2( name, '-' );
	}
}
