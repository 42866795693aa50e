package flex.compiler.reflect;

import java.io.File;
import java.nio.file.Files;

import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.GenericDefineTag;

/**
 * Loads a JPEG image as a bitmap definition holding the JPEG data as it is.
 */
public class JpegResourceLoader extends FileResourceLoader
{
	public JpegResourceLoader(CompositeResourceLoader composite)
	{
		super(composite);
	}

	protected DefineTag createTag(File f) throws Exception
	{
		// The file's bytes go in as read; nothing checks that they are JPEG.
		return new GenericDefineTag(21, Files.readAllBytes(f.toPath())); // DefineBitsJPEG2
	}
}
