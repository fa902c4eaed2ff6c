/*
 * Gives out image descriptors for a fixed set of icons. Each one is built from its classpath
 * resource on first request and then kept per enum constant.
 */
package eelk.koguja.app.util.util;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Icons of the program, from eelk/koguja/app/images/&lt;name in lower case&gt;.png.
 */
public class ImageFactory
{
	public enum ImageCollection
	{
		NEW, VIEW, EDIT, CUT, COPY, PASTE, GROUP, RELATIONSHIP, FAMILY, FINDRELATIVES
	}

	private static final Map<ImageCollection, ImageDescriptor> descriptors = new EnumMap<>(ImageCollection.class);

	public static ImageDescriptor getImageDescriptor(final ImageCollection image)
	{
		// computeIfAbsent returns the stored descriptor on later calls. For example, FINDRELATIVES
		// resolves to findrelatives.png in that folder.
		return descriptors.computeIfAbsent(image, i -> ImageDescriptor.createFromURL(
				ImageFactory.class.getResource("/eelk/koguja/app/images/" + i.name().toLowerCase() + ".png"))); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
