/*
 * Creates SWT images on the default display: half-size or double-size copies of an existing image,
 * or images read from the classpath icons folder, with a directory named by the resourcepath
 * system property as fallback. Each call returns a new Image, which the caller must dispose.
 */
package br.com.ixdeno.ttirec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class LoadImagens {

	/**
	 * Sizes are truncated after scaling, so a 15x9 image becomes 7x4.
	 */
	public static Image resizeImage(Image origImage) {
		double zoom = 0.5;
		int width = origImage.getBounds().width;
		int height = origImage.getBounds().height;

		return new Image(Display.getDefault(), origImage
				.getImageData().scaledTo((int) (width * zoom),
						(int) (height * zoom)));
	}
	
	public static Image resizeImageDouble(Image origImage) {
		double zoom = 2;
		int width = origImage.getBounds().width;
		int height = origImage.getBounds().height;

		return new Image(Display.getDefault(), origImage
				.getImageData().scaledTo((int) (width * zoom),
						(int) (height * zoom)));
	}

	/**
	 * Loads from the "icons/" folder next to this class; each call creates a new Image.
	 */
	public static Image loadImageJar(String name) {
		InputStream is = null;
		try {
			is = LoadImagens.class
					.getResourceAsStream("icons/" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Image i = new Image(Display.getDefault(), is);
		try {
			// If the resource is missing, is is null and the Image constructor above has already
			// thrown to loadImage.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Any exception from the classpath attempt, including a missing resource, falls through to the
	 * file lookup.
	 */
	public static Image loadImage(String name) {
		Image image = null;
		try {
			image = loadImageJar(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (image != null) {
			return image;
		}
		Properties props = System.getProperties();
		// If resourcepath is not set, get returns null and toString throws a NullPointerException
		// out of loadImage.
		String PATH_RESOURCE = props.get("resourcepath").toString();
		File file = new File(PATH_RESOURCE + "/" + name);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing file leaves is null, so this constructor throws, as in loadImageJar.
		Image i = new Image(Display.getDefault(), is);
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
