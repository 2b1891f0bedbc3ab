/*
 * Draws a progress bar a third of the screen wide that steps through zero to three filled blocks.
 * start() resets the frame and launches a thread that advances the frame every 500 ms and
 * repaints. stop() clears animator so the loop exits at its next check.
 */
package eu.weldaria.blackjack;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingSpinner extends BaseCanvas implements Runnable {
    private Thread animator;
    public int xOffset;
    private int frame;

    public LoadingSpinner(Image bg) {
	this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	this.width = AppContext.getScreen().getWidth() / 3;
	this.height = this.font.getHeight();
	// Horizontal position that puts the bar flush with the right screen edge. For example, a 240
	// px screen gives a width of 80 and an xOffset of 160.
	this.xOffset = AppContext.getScreen().getWidth() - this.width;
    }

    public final void start() {
	this.frame = 0;
	this.animator = new Thread(this);
	this.animator.start();
    }

    public final void stop() {
	this.animator = null;
    }

    public final void run() {
	Thread currentThread = Thread.currentThread();

	try {
	    while (currentThread == this.animator) {
		long t1 = System.currentTimeMillis();

		// The frame cycles 0, 1, 2, 3, 0, and so on.
		if (this.frame < 3) {
		    this.frame++;
		} else {
		    this.frame = 0;
		}

		refresh();

		long t2 = System.currentTimeMillis();
		long tickTime = t2 - t1;

		if (tickTime < 500) {
		    synchronized (this) {
			wait(500 - tickTime);
		    }
		} else {
		    Thread.yield();
		}
	    }
	} catch (InterruptedException ie) {
	}
    }

    public final boolean hitTest(int x, int y) {
	return true;
    }

    public final void c() {
	if (this.font == null) {
	    this.font = AppContext.getTheme().getFont("font");
	}
	if (this.width == 0 && this.height == 0) {
	    int[] size;

	    if ((size = getPresetSize()) == null) {
		size = getPreferredSize();
	    }

	    this.width = size[0];
	    this.height = size[1];
	}

	this.validated = true;
    }

    public final int[] getPreferredSize() {
	return new int[]{this.width, this.height};
    }

    public final int e() {
	return this.width;
    }

    public final int f() {
	return this.height;
    }

    public final void paint(Graphics g) {
	g.setColor(0xcc_cc_99);
	g.fillRect(0, 0, this.width, this.height);

	// The blocks are spaced by a third of their width. For example, a width of 80 gives 20 px
	// blocks with a 6 px gap at x 6, 32 and 58, so three blocks end at 78.
	int blockWidth = this.width / 4;
	int blockHeight = this.height / 2;
	int startMargin = blockWidth / 3;
	int sX = startMargin;
	int sY = (this.height - blockHeight) / 2;

	g.setColor(0x20_56_17);

	// Frame 0 draws no blocks, only the background.
	for (int i = 0; i < frame; i++) {
	    g.fillRect(sX, sY, blockWidth, blockHeight);
	    sX += startMargin + blockWidth;
	}
    }
}
