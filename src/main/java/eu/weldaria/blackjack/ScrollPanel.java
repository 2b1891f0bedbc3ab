/*
 * A banner canvas that posts a PlayerState of kind AD_REQUEST through the game worker when it is
 * built, and paints according to a state that moves from idle to scrolling text to an image.
 * setSource fills in the text and image name: it chooses between wrapped lines that slide down to
 * the centre and one long line that scrolls left, and it queues the image in a ResourceCache.
 * After start, the thread in run advances the scroll positions, switches state and looks up the
 * loaded image once per tick, and paint reads those same fields. stop ends the loop by clearing
 * the thread field. Direction keys toggle focus, and FIRE or a tap hands the command to the
 * listener.
 */
package eu.weldaria.blackjack;

import eu.weldaria.games.Game;
import eu.weldaria.games.ResourceCache;
import eu.weldaria.games.model.PlayerState;
import eu.weldaria.net.TextRenderer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * ScrollPanel class.<br>
 * <B><U>Description:</U></B><BR>
 * an ad component that scrolls the ad text and then shows the ad image
 *
 */
public final class ScrollPanel
    extends BaseCanvas  implements Runnable
{
    /** ScrollPanel ad source **/
    private Session source;
    /** the text renderer **/
    private TextRenderer renderer;
    /** component state **/
    private int state;
    /** idle state **/
    private static int STATE_IDLE = 0;
    /** text scroll state **/
    private static int STATE_SCROLL = 1;
    /** image state **/
    private static int STATE_IMAGE = 2;
    /** the ad image **/
    private Image image;
    /** horizontal scroll position **/
    private int scrollX;
    /** vertical scroll position **/
    private int scrollY;
    /** the horizontal scrolling speed **/
    private int speed;
    /** the vertical scrolling step **/
    private int step;
    /** idle tick counter **/
    private int idleCount;
    /** the scrolling thread **/
    private Thread thread;
    /** the text width **/
    private int textWidth;
    /** the initial canvas width **/
    private int initialWidth;
    /** the initial canvas height **/
    private int initialHeight;
    /** the delay between refreshes **/
    private static int IDLE_DELAY = 100;
    /** scrolled lines **/
    private Vector lines;
    /** image cache **/
    private ResourceCache cache;
    /** the font **/
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** the game instance **/
    private Game game;

    /**
     * Creates a new ScrollPanel object.
     */
    public ScrollPanel(int width, int height, Game game, TextRenderer renderer,int winMode, String language)
    {
        super();
        // The constructor size is kept apart from width and height so that the request posted
        // below carries the size the panel was built with.
        this.initialWidth = width;
        this.initialHeight = height;
        this.width = width;
        this.height = height;
        this.idleCount = 0;
        this.state = STATE_IDLE;
        this.renderer = renderer;
        this.game = game;
        // speed is the horizontal step in pixels per 100 ms tick, so a 240 pixel wide screen
        // scrolls about 50 pixels a second; widths not listed fall back to 5.
        if (this.game.screenWidth == 176)
        {
            speed = 4;
        }
        else if (this.game.screenWidth == 240)
        {
            speed = 5;
        }
        else if (this.game.screenWidth == 320)
        {
            speed = 6;
        }
        else if (this.game.screenWidth == 480)
        {
            speed = 7;
        }
         else
        {
            speed = 5;
        }
        // The constructor queues an ad request on the game worker, carrying the win mode,
        // the initial width and height, and the language.
        cache = new ResourceCache();
        PlayerState state0 = new PlayerState(
                PlayerState.AD_REQUEST);
        state0.setSoftTotal(winMode);
        state0.setTotal(this.initialWidth);
        state0.setValue(this.initialHeight);
        state0.setNote(language);

        // Each new ScrollPanel posts its own request, because the posting happens here in the
        // constructor.
        this.game.worker
        .post(state0);
    }

    /**
     * method start.
     */
    public final void start()
    {
        // run may start before setSource; the state then stays STATE_IDLE, so run only refreshes
        // and paint shows the placeholder text.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * method setSource.
     *
     * @param source
     */
    public final void setSource(Session source)
        
    {
        // idleCount and scrollY are reset so that each new source starts from the top and waits
        // its full idle time again.
        this.source = source;
        this.idleCount = 0;
        this.scrollY = 0;
        if (this.source.text != null)
        {
            state = STATE_SCROLL;
            this.lines = TextRenderer
                .wrap(this.source.text, renderer, width, width);
            // Example: with a height of 40 and a line height of 13, three wrapped lines (39) fit
            // and slide down, but four lines (52) do not, so the whole text scrolls left as one
            // line starting at width / 2.
            if (renderer.getHeight() * lines.size() > height)
            {
                /* the text is too tall: scroll it horizontally as one line */
                this.lines = null;
                this.textWidth = renderer.stringWidth(this.source.text);
                this.scrollX = width / 2;
            }
            else
            {
                /* center the text */
                this.step = Math.max(1, height / 25);
            }
        }
        else
        {
            /* jump to image directly */
            state = STATE_IMAGE;
        }
        Object placeholder = null;
        // A null name and the text "null" both count as no image; in that case nothing is queued,
        // and run never switches to STATE_IMAGE.
        if (this.source.imageName != null
             &&  ! this.source.imageName.equals("null")
        )
        {
            /* load the image */
            a.a.d.b_2 blk = new a.a.d.b_2(null, width, height, font, ".");
            
            // The entry is keyed by imageName, and run later looks up cache.images with that same
            // key to pick up the finished image.
            cache.add(blk, source.imageName);
            cache.load(game.httpClient, game.imageCache, game);
        }
    }

    /**
     * method stop.
     */
    public final void stop()
    {
        // The run loop compares the field with its own thread, so it leaves after the current
        // pass; calling start again creates a fresh thread.
        thread = null;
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
                long timeStamp = System.currentTimeMillis();
                long wait = 1;
                // Idle and scrolling ticks last 100 ms, while the image state only polls for the
                // image, so it waits 3000 ms per tick.
                if ((this.state == this.STATE_IDLE) || (this.state == this.STATE_SCROLL))
                {
                    wait = this.IDLE_DELAY;
                }
                else
                {
                    wait = 3000;
                }
                // image stays null until the cache holds the entry, and paint draws no image until
                // then.
                if (this.state == this.STATE_IMAGE && source.imageName != null)
                {
                    /* consume the image when ready */
                    if (cache.images != null && (this.image = (Image) cache.images.get(source.imageName)) == null)
                    {
                        /* image not yet loaded */
                    }
                }
                else if (this.state == this.STATE_SCROLL && this.source != null && this.source.text != null)
                {
                    /* scroll text */
                    if (lines == null)
                    {
                        /* scroll the single line to the left */
                        if (scrollX > ( - textWidth + width / 2))
                        {
                            // The line moves left until its right end (scrollX + textWidth)
                            // reaches the middle; for example, with width 176, textWidth 300 and
                            // speed 4 it goes from 88 to -212, which takes 75 ticks, about 7.5 s.
                            scrollX -= speed;
                        }
                        else 
                        {
                            if ( source.imageName != null 
                                 && ! source.imageName.equals("null")
                            )
                            {
                                state = STATE_IMAGE;
                            }
                            else
                            {
                                // Without an image, the line jumps back to the middle and scrolls
                                // again for as long as the thread runs.
                                scrollX = width / 2;
                            }
                            
                        }
                    }
                    else
                    {
                        /* scroll down */
                        if (scrollY < (height - renderer.getHeight() * lines.size()) / 2)
                        {
                            // The block slides down until it is vertically centred; for example,
                            // with height 50, a line height of 12 and two lines, the target is 13
                            // and the step is max(1, 50/25) = 2, so scrollY stops at 14 after 7
                            // ticks.
                            scrollY += step;
                        }
                        else
                        {
                            this.idleCount ++;
                        }
                        // idleCount only grows once the block is centred, so the text rests for 31
                        // ticks (about 3.1 s) before the image is shown; without an image it stays
                        // on screen.
                        if ((this.idleCount > 30) 
                                 && (source.imageName != null 
                                 &&  ! source.imageName.equals("null")))
                        {
                            state = STATE_IMAGE;
                        }
                        
                    }
                }
                // The panel is repainted every tick, in every state, so focus and loading changes
                // appear within one tick.
                this.refresh();
                timeStamp = System.currentTimeMillis() - timeStamp;
                // Only the time left in the tick is waited, so ticks stay evenly spaced; this
                // branch also keeps the argument positive, because wait(0) would block until
                // notified.
                if (timeStamp < wait)
                {
                    synchronized (this)
                    {
                        wait(wait - timeStamp);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException e) {}
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#acceptsEvent(int, int)
     */
    public final boolean acceptsEvent(int x, int y)
    {
        /* no operation for us */
        return true;
    }

    
    public final void c()
    {

        // super.font is named explicitly because this class declares its own private font, which
        // hides the inherited field; the private one is only used to build the image block in
        // setSource.
        if (super.font == null)
        {
            super.font = AppContext
                .getTheme().getFont("font");
        }
        /* if no preset exists */
        if (width == 0 && height == 0)
        {
            /* check if the size is preset */
            int[] size = getPresetSize();
            // getSize returns the current width and height, so when no preset exists this fallback
            // leaves both fields as they were.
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

    /** (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getWidth()
     */
    public final int getWidth()
    {
        return width;
    }

    /** (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getHeight()
     */
    public final int getHeight()
    {
        return height;
    }

    

   

    
    /** (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(Graphics graphics)
    {
        // Focus is read once, so the border drawn at the end matches the state at the start of
        // this paint.
        boolean focused = this.isFocused();
        try
        {
            graphics.setColor(0x00ffffff);
            // The image is centred; for example, an image 120 by 30 in a 176 by 40 panel is drawn
            // at (28, 5).
            if (this.image != null && state == STATE_IMAGE)
            {
                /* draw image */
                if (image != null)
                {
                    graphics
                        .drawImage(
                            image,
                            (width - image.getWidth()) / 2,
                            (height - image.getHeight()) / 2,
                            Graphics.TOP
                            | Graphics.LEFT
                        );
                }
            }
            else if (
                source != null
                && source.text != null 
                && state == STATE_SCROLL
            )
            {

                /* draw text */
                if (lines == null)
                {
                    /* draw as horizontal text */
                    renderer
                        .drawText(
                            graphics,
                            source.text,
                            scrollX,
                            (height - renderer.getHeight()) / 2
                        );
                    // The clip is reset to the panel bounds after the text, so the border below is
                    // not cut off by any clip the renderer leaves behind.
                    graphics.setClip(0, 0, width, height);
                }
                else
                {
                    /* draw each line */
                    Vector thisLines = lines;
                    int lineHeight = renderer.getHeight();
                    for
                    (
                        int i = 0, n = thisLines.size();
                        i < n;
                        i ++
                    )
                    {
                        String line = (String) thisLines.elementAt(i);
                        // Each line is centred on its own width, and the block's top edge follows
                        // scrollY.
                        int lineX = width / 2 - renderer.stringWidth(line) / 2;
                        int lineY = scrollY + lineHeight * i;
                        renderer.drawText
                        (
                            graphics,
                            line,
                            lineX,
                            lineY
                        );
                    }
                }
                graphics.setClip(0, 0, width, height);
            }
            else if (state == this.STATE_IDLE)
            {
                // Until a source arrives, a placeholder text is centred in the panel.
                renderer
                .drawText(
                    graphics,
                    a.a.e.b_2.a("Advertising Space"),
                    (width - renderer.stringWidth(a.a.e.b_2.a("Advertising Space"))) / 2,
                    (height - renderer.getHeight()) / 2
                );
                graphics.setClip(0, 0, width, height);
            }
            if (focused)
            {
                // The focused border is inset by one pixel on the right and bottom so that it
                // stays within width by height.
                graphics.setColor(0x00fbf000);
                graphics.drawRect(0, 0, width - 1, height - 1);
            }
            else
            {
                // Unfocused, only the top and bottom edges get grey separator lines.
                graphics.setColor(0x00cccccc);
                graphics.drawLine(0, 0, width, 0);
                graphics.drawLine(0, height - 1, width, height - 1);
            }
        }
        catch (Exception e) {}
    }

    /**
     * (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#pointerReleased(int, int)
     */
    protected final void pointerReleased(int x, int y)
    {
        // A tap focuses the component and fires its command.
        if (command != null && listener != null)
        {
            // The command is only fired if setting the focus actually took effect.
            setFocused(true);
            if (this.isFocused())
            {
                listener.handle(command, this);
            }
        }
        super.pointerReleased(x, y);
    }

    /* direction keys toggle the focus, FIRE triggers the command */
    private void handleKey(int keyCode)
    {
        int code = AppContext
        .getScreen().getGameAction(keyCode);
        // Every direction key flips the focus, so the panel toggles on each press instead of
        // passing focus to a neighbour.
        if
        (
            code == Canvas.LEFT
            || code == Canvas.DOWN
            || code == Canvas.RIGHT
            || code == Canvas.UP
        )
        {
            setFocused( ! this.isFocused());
        }
        else if (command != null && listener != null)
        {
            // FIRE is only acted on when both a command and a listener are set.
            if (code == Canvas.FIRE)
            {
                listener.handle(command, this);
            }
        }
    }
    
    protected final void keyPressed(int keyCode)
    {
       // The key is handled here before the base class sees it.
       this.handleKey(keyCode);
       super.keyPressed(keyCode);
    }
    
    protected final void keyReleased(int keyCode)
    {
       super.keyReleased(keyCode);
    }
    
    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#setFocused(boolean)
     */
    public final void setFocused(boolean value)
    {
        super.setFocused(value);
        // The panel repaints at once, so the border changes without waiting for the next tick of
        // the scrolling thread.
        this.refresh();
    }
}
