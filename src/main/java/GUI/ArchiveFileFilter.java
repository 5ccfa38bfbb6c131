package GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and archive files (.drv) in a file chooser.
 */
public final class ArchiveFileFilter extends FileFilter
{
	@Override
	public boolean accept(File file)
	{
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".drv");
	}

	@Override
	public String getDescription()
	{
		return "DVR archive (*.drv)";
	}
}
