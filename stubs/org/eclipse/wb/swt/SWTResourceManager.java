package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for Eclipse WindowBuilder's SWTResourceManager, which no package registry serves.
 * It holds only the members PAMTool calls, and keeps each color, font and image it creates
 * so that the same request gives the same resource.
 */
public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Map<String, Image> images = new HashMap<String, Image>();

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getCurrent(), rgb));
	}

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style,
				key -> new Font(Display.getCurrent(), new FontData(name, size, style)));
	}

	/**
	 * @return the image at the class path of the given class, or null when it is missing or unreadable
	 */
	public static Image getImage(Class<?> clazz, String path) {
		// Missing or unreadable images give null here, unlike WindowBuilder's, which returns a
		// small placeholder image.
		String key = clazz.getName() + '|' + path;
		if (!images.containsKey(key)) {
			Image image = null;
			try (InputStream stream = clazz.getResourceAsStream(path)) {
				if (stream != null) {
					image = new Image(Display.getCurrent(), stream);
				}
			} catch (Exception e) {
				image = null;
			}
			images.put(key, image);
		}
		return images.get(key);
	}
}
