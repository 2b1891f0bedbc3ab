package eu.weldaria.blackjack;

import eu.weldaria.games.Game;
import eu.weldaria.net.TextRenderer;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * CountdownComponent class.<br>
 * <B><U>Description:</U></B><BR>
 * A digital component that is used as a countdown
 * 
 * 
 *
 */
public final class CountdownComponent
    extends BaseCanvas
    implements Runnable
{
    /** the game instance */
    private Game game;
    /** the rendering thread */
    private Thread thread;
    /** if the countdown is running */
    private boolean running;
    /** the digit renderer */
    private TextRenderer renderer;
    /** duration in miliseconds */
    private long durationMs;
    /** start date in miliseconds */
    private long startTime;
    /** now time in miliseconds */
    private long now;

    /**
     * Creates a new CountdownComponent object.
     *
     * @param game the game instance
     * @param renderer the hud font
     */
    public CountdownComponent(Game game, TextRenderer renderer)
    {
        super();
        /* set the game */
        this.game = game;
        /* obtain the display */
        Display d = Display.getDisplay(this.game);
        /* prepare the font */
        Font
            .getFont
                (
                    Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_SMALL
                );
        /* obtain the counter image */
        Image img = null;
        try
        {
            img = Image.createImage("/counter.png");
        }
        catch (IOException ie)
        {
            /* continue without the image */
        }
        /* set the renderer */
        this.renderer = renderer;
        // The size fits two digits; counts of 100 seconds or more are drawn wider and cut off by
        // the clip.
        width = this.renderer.stringWidth("00");;
        height = this.renderer.getHeight();
        /* not running until started */
        this.running = false;
    }

    /**
     * method setDuration.
     *
     * @param duration
     */
    public final void setTimeoutMillis(long duration)
    {
        this.durationMs = duration;
    }

    /**
     * method start.
     */
    public final void start()
    {
        this.startTime = System.currentTimeMillis();
        this.running = true;
        /* create thread from component instance */
        thread = new Thread(this);
        thread.start();
    }

    /**
     * method stop.
     */
    public final void stop()
    {
        this.running = false;
        /* no more paints from us, please */
        this.thread = null;
    }

    /**
     * method pause.
     */
    public final void pause()
    {
        this.running = false;
    }

    /**
     * method resume.
     */
    public final void restart()
    {
        // Resume sets startTime anew, so the countdown measures from the last resume, and time
        // already spent before a pause is not kept.
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    /**
     * method run.
     */
    public final void run()
    {
        Thread thisThread = Thread.currentThread();
        try
        {
            while (thisThread == thread)
            {
                /* obtain time stamp */
                this.now = System.currentTimeMillis();
                /* check if we still have time to repaint */
                if (this.running)
                {
                    // When the end time passes, one last refresh is made and running goes false;
                    // paint then draws nothing, because it only draws while running.
                    if (this.now < this.startTime + this.durationMs)
                    {
                        /* repaint */
                        this.refresh();
                    }
                    else
                    {
                        /* indicate the duration time is up */
                        this.running = false;
                        /* paint zero */
                        this.refresh();
                    }
                }
                /* time spent on this frame */
                long consumed = System.currentTimeMillis() - now;
                /* refresh about every 200 miliseconds */
                if (consumed < 200)
                {
                    // The loop runs every 200 ms even while paused, until stop clears the thread
                    // field.
                    synchronized (this)
                    {
                        /* wait out the rest of the period */
                        wait(200 - consumed);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException e)
        {
            /* interrupted: the countdown stops */
        }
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
        // getSize returns the whole canvas size, but load uses it only when no size was set, and
        // the constructor always sets one.
        return new int[] {
            AppContext.getScreen().getWidth(),
            AppContext.getScreen().getHeight()
        };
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
        /* set drawing color */
        graphics.setColor(0);
        /* translate countdown time */
        long delta = ((this.startTime + this.durationMs) - this.now);
        /* obtain seconds */
        long seconds = delta / 1000;
        // Seconds are truncated and padded to two digits; 9500 ms left shows "09". A negative
        // remainder gives 0 and shows "00".
        String secondsStr = "" + seconds;
        if (seconds < 10)
        {
            /* pad the seconds */
            secondsStr = "0" + secondsStr;
        }
        if (this.running)
        {
            // Only counts under 200 seconds are shown, right-aligned within the width.
            if (seconds < 200)
            {
                graphics.clipRect(0, 0, this.width, this.height);
                /* show seconds */
                this.renderer
                    .drawText
                        (
                            graphics,
                            secondsStr,
                            this.width - 
                                this.renderer.stringWidth(secondsStr),
                            0
                        );
            }
        }
    }
}
