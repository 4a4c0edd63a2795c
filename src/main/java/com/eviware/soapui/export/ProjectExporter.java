package com.eviware.soapui.export;

import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Unpacks a project package: a zip holding the project file and the external files it depends on.
 */
public class ProjectExporter
{
	public enum OverwriteMode
	{
		PROMPT
	}

	/**
	 * Extracts every entry below toDir and returns the path of the project file, the first .xml
	 * entry at the top level. With PROMPT an existing file is only replaced when the user agrees.
	 */
	public static String extractReadyApiProjectFromProjectZip( InputStream zipPackage, File toDir, OverwriteMode mode )
			throws IOException
	{
		String projectPath = null;
		String root = toDir.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream( zipPackage );
		for( ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry() )
		{
			File target = new File( toDir, entry.getName() );
			if( !target.getCanonicalPath().startsWith( root ) )
				throw new IOException( "Package entry [" + entry.getName() + "] is outside the target directory" );
			if( entry.isDirectory() )
			{
				target.mkdirs();
				continue;
			}
			if( projectPath == null && entry.getName().indexOf( '/' ) < 0 && entry.getName().endsWith( ".xml" ) )
				projectPath = target.getPath();
			if( target.exists() && mode == OverwriteMode.PROMPT
					&& !UISupport.confirm( "File " + target.getPath() + " already exists.\nOverwrite it?", "Overwrite file?" ) )
				continue;
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream( target );
			try
			{
				IOUtils.copy( zip, out );
			}
			finally
			{
				out.close();
			}
		}
		if( projectPath == null )
			throw new IOException( "No project file in package" );
		return projectPath;
	}
}
