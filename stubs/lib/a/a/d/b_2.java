// Stand-in for the missing GUI toolkit, written from its callers: the image component.
package a.a.d;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.BaseCanvas;

/**
 * An image centred in a box of a given size; nothing is drawn while the image is null (it may
 * arrive later through setImage, e.g. a downloaded avatar).
 */
public class b_2 extends BaseCanvas {
	private Image image;
	private final int boxWidth, boxHeight;

	public b_2(Image img, int w, int h, Font f, String alt) {
		image = img;
		boxWidth = w;
		boxHeight = h;
		font = f;
	}

	/** Sets the image and repaints. */
	public void setImage(Image img) {
		image = img;
		refresh();
	}

	/** The size is the preset size, else the box size. */
	public void c() {
		super.c();
		if (width == 0 && height == 0) {
			width = boxWidth;
			height = boxHeight;
		}
	}

	public void paint(Graphics g) {
		Image img = image;
		if (img != null) {
			g.drawImage(img, (width - img.getWidth()) / 2, (height - img.getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
