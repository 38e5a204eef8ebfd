// Stand-in for Sun's Jimi image library, which no package registry serves. It holds only what
// DesktopFrame calls, Jimi.putImage(Image, String), and writes the image as a BMP with
// javax.imageio.
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {

	public static void putImage(Image image, String fileName) throws JimiException {
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		try {
			if (!ImageIO.write(rgb, "bmp", new File(fileName))) throw new JimiException("no BMP writer");
		} catch (IOException e) {
			throw new JimiException(e.toString());
		}
	}
}
