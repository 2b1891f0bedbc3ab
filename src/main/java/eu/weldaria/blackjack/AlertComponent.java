package eu.weldaria.blackjack;

import eu.weldaria.games.Game;
import eu.weldaria.net.TextRenderer;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * AlertComponent class.<br>
 * <B><U>Description:</U></B><BR>
 * An alert with text on an image pane that slides in from the top,
 * stays for a number of frames and then asks the game to hide it
 * 
 * 
 *
 */
public final class AlertComponent
    extends BaseCanvas implements Runnable
{
    /** frames to hold the pane after it has slid in */
    private static int HOLD_FRAMES = 13;
    /** the accompanying image */
    private Image image;
    /** the alert renderer */
    private TextRenderer renderer;
    /** the lines to draw */
    private Vector lines;
    /** the game instance */
    private Game game;
    /** the animation thread */
    private Thread thread;
    /** the frame count */
    private int frameCount;
    /** if the pane has finished sliding in */
    private boolean finished;
    
    /**
     * Creates a new AlertComponent object.
     * 
     * @param game the game instance
     * @param text the alert message
     * @param alertImage the alert image
     * @param font the text renderer
     * @param holdFrames the frames to hold the message for
     */
    public AlertComponent
    (
        Game game,
        String text,
        Image alertImage,
        TextRenderer font,
        int holdFrames
    )
    {
        super();
        a.a.e.c.c("............run(AlertComponent)" + text);
        /* obtain game instance */
        this.game = game;
        /* obtain the image */
        this.image = alertImage;
        // The component is as wide and as tall as the alert image; a null image fails here.
        width = this.image.getWidth();
        /* represent the font */
        this.renderer = font;
        this.font = Font.getFont
        (
            Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL
        );
        /* obtain time stamp */
        long timeStamp = System.currentTimeMillis();
        /* set hold frames */
        this.HOLD_FRAMES = holdFrames;
        
        // Before the slide-in finishes, frameCount counts slide-in frames; afterwards it is reset
        // and counts hold frames.
        frameCount = 0;
        finished = false;
        
        /* obtain the text lines */
        this.lines =
            TextRenderer.wrap
            (
                text,
                font,
                (this.width * 19) / 20,
                this.width
            );
        /* determine the size */
        height = image.getHeight();
        /* start above the visible area */
        this.g(-this.height);
    }

    /**
     * method start.
     */
    public final void show()
    {
        /* create thread from us */
        thread = new Thread(this);
        /* start thread */
        thread.start();
    }

    /**
     * method run.
     */
    public final void run()
    {
        Thread thisThread = Thread.currentThread();
        try
        {
            // Each frame moves the pane down by an eighth of its height; after 8 frames it is
            // pinned at y 0 so rounding cannot leave a gap.
            while (thisThread == thread)
            {
                /* obtain time stamp */
                long timeStamp = System.currentTimeMillis();
                /* scroll */
                if (! finished)
                {
                    /* slide in */
                    this.g(p() + (this.height / 8));
                }
                /* repaint */
                this.refresh();
                /* time spent on this frame */
                timeStamp = System.currentTimeMillis() - timeStamp;
                /* wait for speed */
                if (timeStamp < 100)
                {
                    synchronized (this)
                    {
                        /* max wait */
                        wait(100 - timeStamp);
                    }
                }
                else
                {
                    Thread.yield();
                }
                // Frames last at least 100 ms, so the slide-in takes about 800 ms and the hold
                // about HOLD_FRAMES times 100 ms.
                frameCount ++;
                if (! finished)
                {
                    /* count */
                    if (frameCount >= 8)
                    {
                        /* slide-in is complete */
                        if (! finished)
                        {
                            finished = true;
                            frameCount = 0;
                            /* move pane */
                            this.g(0);
                            /* repaint */
                            this.refresh();
                        }
                    }
                }
                else
                {
                    /* count */
                    if (frameCount >= HOLD_FRAMES)
                    {
                        /*
                            *
                            * remove us now
                            * repaint
                            */
                        this.refresh();
                        /* no more paints from us, please */
                        this.thread = null;
                        // The thread field is cleared before asking the screen manager to hide the
                        // alert, so the loop ends after this pass.
                        // Only its own pane goes: a newer alert may hold the layer by now.
                        if (game.screenManager.a(Game.alertScreen) instanceof a.a.b.f
                            && ((a.a.b.f) game.screenManager.a(Game.alertScreen)).c(0) == this)
                        {
                            game.screenManager
                                .b(Game.alertScreen);
                        }
                    }
                }
            }
        }
        catch (InterruptedException ie) {}
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#acceptsEvent(int, int)
     */
    public final boolean acceptsEvent(int m, int code)
    {
        return true;
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#load()
     */
    public final void c()
    {
        if (font == null)
        {
            font = AppContext
                .getTheme().getFont("font");
        }
        /* if no preset exists */
        if (width == 0 && height == 0)
        {
            /* check if the size is preset */
            int[] size = getPresetSize();
            if (size == null)
            {
                /* nope */
                size = this.getSize();
            }
            width = size[0];
            height = size[1];
        }
        this.validated = true;
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getSize()
     */
    public final int[] getSize()
    {
        return new int[] { width, height };
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getWidth()
     */
    public final int getWidth()
    {
        return width;
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getHeight()
     */
    public final int getHeight()
    {
        return height;
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#paint(Graphics)
     */
    public final void paint(Graphics graphics)
    {
        /* make sure not to overstep or until finished */
        if
        (
            (! this.finished && this.frameCount < 8)
            || (this.finished && this.frameCount < this.HOLD_FRAMES)
        )
        {
            /* draw the image */
            graphics
                .drawImage
                (
                    image,
                    0,
                    0,
                    Graphics.TOP | Graphics.LEFT
                );
            /* paint lines */
            int startX = this.width / 20;
            int startY = 0;
            Vector currentLines = lines;
            int i = 0, n = 0;
            String line = null;
            int lineWidth = 0;
            int lineX = 0;
            int lineY = 0;
            // A single line is centred in both directions; more lines are stacked from the top at
            // x of one twentieth of the width.
            if ((n = (currentLines = lines).size()) == 1)
            {
                lineWidth = renderer.stringWidth
                (line = (String) currentLines.elementAt(0));
                /* center the line */
                lineX = (this.width - lineWidth) / 2;
                lineY = (this.height - renderer.getHeight()) / 2;
                /* render item */
                renderer
                    .drawText
                    (
                        graphics,
                        line,
                        lineX,
                        lineY + startY
                    );
                return;
            }
            else
            {
                for (i = 0, n = currentLines.size(); i < n; i++)
                {
                    line = (String) currentLines.elementAt(i);
                    /* paint line */
                    renderer
                        .drawText
                        (
                            graphics,
                            line,
                            startX,
                            startY
                        );
                    /* move below the line */
                    startY += renderer.getHeight();
                }
            }
        }
    }
}
