/*
 * Shows a chip amount as "+N" or "-N" for a fixed time. start() launches a thread that repaints
 * every 250 ms and counts ticks. After 16 ticks, about four seconds, the thread clears animator
 * and ends its own loop. paint() draws only while the tick count is below 16, so the final repaint
 * clears the text.
 */
package eu.weldaria.blackjack;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;
import eu.weldaria.games.Game;
import eu.weldaria.games.model.GameRecord;
import eu.weldaria.games.model.Hand;
import eu.weldaria.net.TextRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FloatingScore extends BaseCanvas implements Runnable {
    private Thread animator;
    private int points;
    private boolean positive;
    private TextRenderer renderer;
    private int ticks;


    public FloatingScore(GameRecord r, Hand player, boolean isPositive, int points, Game game, TextRenderer tr) {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.points = points;
        this.positive = isPositive;
        this.renderer = tr;

        // The width is measured once, with a "+" prefix, from the formatted amount.
        this.width = tr.stringWidth("+" + Game.formatChips(this.points));
        this.height = tr.getHeight();

        this.ticks = 0;
    }


    public final void start() {
        this.animator = new Thread(this);
        this.animator.start();
    }


    public final void run() {
        Thread currentThread = Thread.currentThread();

        try {
            while (currentThread == this.animator) {
                long t1 = System.currentTimeMillis();
                refresh();

                long t2 = System.currentTimeMillis();
                long tickTime = t2 - t1;

                // Keeps frames about 250 ms apart. Work of 250 ms or more only yields.
                if (tickTime < 250) {
                    synchronized (this) {
                        wait(250 - tickTime);
                    }
                } else {
                    Thread.yield();
                }

                ++this.ticks;

                // The last repaint happens with ticks at 16, so paint() draws nothing. Clearing
                // animator then ends the loop.
                if (this.ticks >= 16) {
                    refresh();
                    this.animator = null;
                }
            }
        } catch (InterruptedException ie) {
        }
    }

    public final boolean hitTest(int x, int y) {
        return true;
    }

    /**
     * Loads the theme font when none is set. It falls back to a preset or preferred size only when
     * both dimensions are 0, then marks the component validated.
     */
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

    /**
     * The preferred size is the text size measured in the constructor.
     */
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
        if (this.ticks < 16) {
            String str = Game.formatChips(this.points);

            if (this.positive) {
                this.renderer.drawText(g, "+" + str, 0, 0);
            } else {
                this.renderer.drawText(g, "-" + str, 0, 0);
            }
        }
    }
}
