package eu.weldaria.blackjack;

import eu.weldaria.games.model.GameRecord;
import eu.weldaria.games.model.Hand;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * TweenImageComponent class.<br>
 * <B><U>Description:</U></B><BR>
 * A card image that is repainted with an optional tween
 * to a specified coordinate
 *
 */
public final class TweenImageComponent
    extends BaseCanvas implements Runnable
{
    /** the animation frame counter **/
    private int step;
    /** the attached card value **/
    private String text;
    /** the animation mode: 1 for tween, 2 for roll in, 3 for roll out **/
    private int mode;
    /** the exchanged game resources **/
    private GameRecord resources;
    /** the pixel layout instance **/
    private Hand layout;
    /** the render thread **/
    private Thread thread;
    /** the attached frame image **/
    private Image frameImage;
    /** the horizontal index of the image **/
    private int index;
    /** the animtion variant **/
    private int variant;
    /** the animation state **/
    private int stateIndex;
    /** the animation X coordinate **/
    private int posX;
    /** the animation Y coordinate **/
    private int posY;
    /** start X coordinate **/
    private int startX;
    /** start Y coordinate **/
    private int baseY;
    /** target X coordinate **/
    private int targetX;
    /** target Y coordinate **/
    private int targetY;
    /** if the deal is animated **/
    private boolean animate;
    /** if the Y position follows the path while tweening **/
    private boolean active;
    /** pre-cached frames **/
    private int[] frameX;

    /** the spacing between frames **/
    private int spacing;
    /** the frame delay **/
    public static int FRAME_DELAY = 20;
    /** the tween frame count */
    public static int FRAME_COUNT = 12;
    /** the roll out frame count */
    public static int HOLD_COUNT = 10;
    /** the sprite */
    private Image sheet;
    /** the other sprite */
    private Image sheetHalves;
    
    /**
     * Creates a new TweenImageComponent object.
     *
     * @param resource the game resources
     * @param aLayout the pixel layout
     * @param aAnimate if to animate
     * @param aActive not used
     * @param aText for text
     * @param aVariant for variant
     * @param aIndex for index
     * @param aStartX for start x
     * @param aBaseY not used
     * @param aTargetX the x target
     * @param aTargetY the y target
     * @param aSheet the frames
     * @param aSheetHalves the card picks
     * @param aLoseMode not used
     */
    public TweenImageComponent
    (
        GameRecord resource,
        Hand aLayout, 
        boolean aAnimate, boolean aActive, 
        String aText, int aVariant, int aIndex, int aStartX, int aBaseY, 
        int aTargetX, int aTargetY, 
        Image aSheet, Image aSheetHalves, int aLoseMode
    )
    {
        super();
        /* obtain our attributes */
        text = aText;
        this.resources = resource;
        this.layout = aLayout;
        this.sheet = aSheet;
        this.sheetHalves = aSheetHalves;
        this.font = Font
            .getFont
                (
                    Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_SMALL
                );
        /* obtain time stamp */
        long timeStamp = System.currentTimeMillis();
        /* set animation mode to 'tween' */
        this.step = 0;
        this.mode = 1;
        this.index = aIndex;
        this.variant = aVariant;
        this.startX = aStartX;
        this.baseY = 0;
        this.targetX = aTargetX;
        this.targetY = aTargetY;
        /* check if the card position is computed in-game */
        if (this.layout.kind != 0)
        {
            /* set the state index for in-game position */
            this.stateIndex = this.layout.seat;
        }
        /* activate the card */
        this.active = true;
        /* represent animation mode */
        this.animate = aAnimate;
        // frameX holds one x position per tween frame and is filled only when the card is
        // animated.
        this.frameX = new int[FRAME_COUNT];
        /* compute the frame size to display */
        try
        {
            int m = 0;
            int n = 0;
            // A text of "-1" takes the left half of the halves sheet as the image; parsing "-1"
            // gives a row offset of 0.
            if (aText.equals("-1"))
            {
                m = (this.sheetHalves.getWidth() / 2);
                n = (this.sheetHalves.getHeight());
                frameImage = Image
                    .createImage
                    (
                        this.sheetHalves,
                        0 * m,
                        Integer.parseInt(aText)
                        / 13
                        * n,
                        m,
                        n,
                        0
                    );
            }
            else
            {
                /*
                * draw an actual card value
                * enumerate the images horizontally
                 */
                m = (this.sheet.getWidth()) / 13;
                // The card sheet is 13 columns by 4 rows. The value minus 1, divided by 13, picks
                // the row; the column is value mod 13, mirrored. For example value 14 gives row 1
                // and column 12, and value 13 gives row 0 and column 0.
                n = (this.sheet.getHeight()) / 4;
                int l = 0;
                if ((l = Integer.parseInt(aText) % 13) != 0)
                {
                    /* reverse position */
                    l = 13 - l;
                }
                frameImage =
                    Image
                        .createImage
                        (
                            this.sheet,
                            l * m,
                            ((Integer.parseInt(aText) - 1) / 13) * n,
                            m,
                            n,
                            0
                        );
            }
        }
        catch (Exception ie) {}
        /* set the component size to match the image */
        width = frameImage.getWidth();
        // A text that is not a number leaves frameImage null, and this line then fails.
        height = frameImage.getHeight();
        /*
        * add the image height to the target Y coordinate
        * the dealer card will thus start one card-height down
         */
        if (aVariant == 2)
        {
            // In variant 2 the target is moved down by one card height.
            this.targetY = 
                aTargetY  + frameImage.getHeight();
        }
        /*
        * add the image width, per the index to determine the x
        * card start offset
         */
        this.targetX += ((this.index - 1) * (frameImage.getWidth() * 0.3));
        /* move the x coordinate out of view */
        this.startX -= frameImage.getWidth();
        /* paint at start */
        this.posX = this.startX;
        /* paint at start */
        this.posY = this.baseY;
        /*
        * indicate if to actually tween
        * or just paint the card at target
         */
        if (aAnimate)
        {
            /* compute the tween */
            this.spacing = (this.startX - this.targetX) / FRAME_COUNT;
            /* cache the x position per frame */
            for (int i = 0; i < FRAME_COUNT; i++)
            {
                // The first frame is the start, middle frames step by spacing, and the last frame
                // is the target, or one card width left of it when placement is 0; so integer
                // rounding in spacing cannot leave the card off target.
                if (i == 0)
                {
                    this.frameX[i] = this.startX;
                }
                else
                {
                    if (i == FRAME_COUNT - 1)
                    {
                        if (this.layout.kind != 0)
                        {
                            /* we are entering drops */
                            this.frameX[i] = this.targetX;
                        }
                        else
                        {
                            /*
                            * substract image width to achieve
                            * drop out
                             */
                            this.frameX[i] =
                                this.targetX - frameImage.getWidth();
                        }
                    }
                    else
                    {
                        /* move cumulatively */
                        this.frameX[i] = this.frameX[i - 1] - this.spacing;
                    }
                }
            }
        }
        else
        {
            /*
            * neither do compute a chained tween
            * instead, move directly to target
             */
            this.posY = this.targetY;
            // Without animation the card is placed at its final position at once, with the same
            // placement rule as the last tween frame.
            if (this.layout.kind != 0)
            {
                /* show always */
                this.posX = targetX;
            }
            else
            {
                /* substract image width to achieve drop out */
                this.posX = targetX - frameImage.getWidth();
            }
        }
        this.f(this.posX);
        this.g(this.posY);
    }

    /**
     * method start.
     */
    public final void start()
    {
        /* create thread from component instance */
        thread = new Thread(this);
        thread.start();
    }

    /**
     * method slideIn.
     *
     * @param aText for Text
     */
    public final void slideIn(String aText)
    {
        // slideIn and slideOut each start a new thread; the new thread takes over the thread
        // field, so any earlier loop ends at its next check.
        this.mode = 2;
        this.text = aText;
        /*
        * draw an actual card value
        * enumerate the images horizontally
         */
        int m = (this.sheet.getWidth()) / 13;
        int n = (this.sheet.getHeight()) / 4;
        int l = 0;
        // The same card-sheet lookup as in the constructor: row from (value-1)/13, column from the
        // mirrored value mod 13.
        if ((l = Integer.parseInt(aText) % 13) != 0)
        {
            /* reverse position */
            l = 13 - l;
        }
        this.frameImage =
            Image
                .createImage
                (
                    this.sheet,
                    l * m,
                    ((Integer.parseInt(aText) - 1) / 13) * n,
                    m,
                    n,
                    0
                );
        /* restart the frame counter */
        this.step = 0;
        /* start the animation thread */
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * method slideOut.
     *
     * @param aText for Text
     */
    public final void slideOut(String aText)
    {
        this.mode = 3;
        this.text = aText;
        /* enumerate the images horizontally */
        int m = (this.sheet.getWidth()) / 13;
        int n = (this.sheet.getHeight()) / 4;
        int l = 0;
        if ((l = Integer.parseInt(aText) % 13) != 0)
        {
            /* reverse position */
            l = 13 - l;
        }
        this.frameImage =
            Image
                .createImage
                (
                    this.sheet,
                    l * m,
                    ((Integer.parseInt(aText) - 1) / 13) * n,
                    m,
                    n,
                    0
                );
        /* restart the frame counter */
        this.step = 0;
        /* start the animation thread */
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * method run.
     */
    public final void run()
    {
        Thread thisThread = Thread.currentThread();
        try
        {
            while (thisThread == this.thread)
            {
                /* obtain time stamp */
                long timeStamp = System.currentTimeMillis();
                /* make sure to actually move */
                if (mode == 1)
                {
                    /*
                     * in the 'tween' mode the card moves through the
                     * cached frame positions; without animation it is
                     * painted once at its target
                     */
                    if (this.animate)
                    {
                        /* repaint to the frame position */
                        this.refresh();
                        /* proceed to the next frame */
                        this.step++;
                        /* check if there are any frames left */
                        if (this.step >= FRAME_COUNT)
                        {
                            /* end the thread and its tween */
                            this.thread = null;
                        }
                        else
                        {
                            /* compute the Y position at the current X position */
                            this.posX = this.frameX[this.step];
                            // Between start and target, y follows a straight line a*x+b taken from
                            // a path table; the last frame sets y to targetY exactly.
                            if (this.active)
                            {
                                if (this.step == FRAME_COUNT - 1)
                                {
                                    /*
                                    * drop at target
                                     */
                                    this.posY =
                                        this.targetY;
                                }
                                else if (this.layout.kind != 0)
                                {
                                    /*
                                    * slide along in-game coordinates
                                     */
                                    if (this.variant == 1)
                                    {
                                        this.posY =
                                            (int)
                                                (
                                                    this.resources
                                                        .odds[this.stateIndex][0]
                                                        * this.posX
                                                    + this.resources
                                                        .odds[this.stateIndex][1]
                                                );
                                    }
                                    else
                                    {
                                        this.posY =
                                            (int)
                                                (
                                                    this.resources.scores[this.stateIndex][0]
                                                    * this.posX
                                                    + this.resources.scores[this.stateIndex][1]
                                                );
                                    }
                                }
                                else
                                {
                                    /*
                                    * slide along the default path
                                     */
                                    this.posY =
                                        (int)
                                            (this.resources.weights[0]
                                             * this.posX
                                             + this.resources.weights[1]
                                            );
                                }
                            }
                        }
                        /* notify new position */
                        this.f(this.posX);
                        this.g(this.posY);
                    }
                    else
                    {
                        /* end the thread and its tween */
                        this.refresh();
                        this.thread = null;
                    }
                }
                else if (mode == 2)
                {
                    // Roll-in moves right by a tenth of the card width for half the frames and
                    // back left for the other half, then settles at one card width left of the
                    // target.
                    if (FRAME_COUNT - step > (FRAME_COUNT / 2))
                    {
                        this.posX += frameImage.getWidth() / 10;
                        this.refresh();
                        this.step++;
                    }
                    else
                    {
                        if (FRAME_COUNT - step > 0)
                        {
                            this.posX -= frameImage.getWidth() / 10;
                            this.refresh();
                            this.step++;
                        }
                        else
                        {
                            this.posX = targetX - frameImage.getWidth();
                            this.step++;
                            this.refresh();
                            this.thread = null;
                        }
                    }
                    /* notify new position */
                    this.f(this.posX);
                    this.g(this.posY);
                }
                else
                {
                    // Roll-out drops by a tenth of the card height for HOLD_COUNT frames, then
                    // jumps to one card height below its slot, shifted left by 30% of the width;
                    // the thread stops when step reaches HOLD_COUNT + 1.
                    if (HOLD_COUNT - step > 0)
                    {
                        this.posY = this.posY + frameImage.getHeight() / 10;
                        this.refresh();
                        this.step++;
                    }
                    else
                    {
                        /* move it below its slot */
                        this.posY =
                            this.resources.handSuits[this.layout.seat][1]
                                + frameImage.getHeight();
                        /* to the left */
                        this.posX -= (int) (frameImage.getWidth() * 0.3);
                        this.step += 1;
                        this.refresh();
                    }
                    /* notify new position */
                    this.f(this.posX);
                    this.g(this.posY);
                    if (this.step == HOLD_COUNT + 1)
                    {
                        /* repaint */
                        this.refresh();
                        /* end the thread and its animation */
                        this.thread = null;
                    }
                }
                /* time spent on this frame */
                timeStamp = System.currentTimeMillis() - timeStamp;
                /* sleep not less than preferred */
                if (timeStamp < FRAME_DELAY)
                {
                    // Each frame lasts at least FRAME_DELAY milliseconds.
                    synchronized (this)
                    {
                        wait(FRAME_DELAY - timeStamp);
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
        // The size comes from the card image, not from the width and height fields.
        return new int[] {
            frameImage.getWidth(),
            frameImage.getHeight()
        };
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getWidth()
     */
    public final int e()
    {
        return frameImage.getWidth();
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#getHeight()
     */
    public final int f()
    {
        return frameImage.getHeight();
    }

    /* (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#paint(Graphics)
     */
    public final void paint(Graphics graphics)
    {
        if (mode == 1)
        {
            // When animated, the tween-mode card always shows its face; the inner branch that
            // checks animate == false again is never taken.
            if (this.animate == false || this.text.equals("-1"))
            {
                drawFrame(2, graphics);
            }
            else
            {
                if (this.animate == false)
                {
                    if (FRAME_COUNT - step >=
                        (2 * FRAME_COUNT / 3))
                    {
                        drawFrame(0, graphics);
                    }
                    else if (FRAME_COUNT - step >=
                             (FRAME_COUNT / 3))
                    {
                        drawFrame(1, graphics);
                    }
                    else
                    {
                        drawFrame(2, graphics);
                    }
                }
                else
                {
                    /* draw the card face */
                    drawFrame(2, graphics);
                }
            }
        }
        else if (mode == 2)
        {
            // Roll-in shows the left half, then the right half, then the face, changing at half
            // the frames and at the last.
            if (FRAME_COUNT - step >
                (FRAME_COUNT / 2))
            {
                drawFrame(0, graphics);
            }
            else if (FRAME_COUNT - step > 0)
            {
                drawFrame(1, graphics);
            }
            else
            {
                drawFrame(2, graphics);
            }
        }
        else
        {
            drawFrame(2, graphics);
        }
    }

    /**
     * method drawFrame.
     *
     * @param frameIndex for frame
     * @param graphics for Graphics
     */
    private void drawFrame(int frameIndex, Graphics graphics)
    {
        int dx = 0;
        int dy = 0;
        // Frames 0 and 1 cut a half of the halves sheet each time they are drawn; any other index
        // draws the card face.
        if (frameIndex == 0)
        {
            /* draw the left half */
            graphics
                .drawImage
                (
                    Image
                        .createImage
                            (
                                this.sheetHalves,
                                0,
                                0,
                                this.sheetHalves.getWidth() / 2,
                                this.sheetHalves.getHeight(),
                                0
                            ),
                    dx,
                    dy,
                    Graphics.TOP | Graphics.LEFT
                );
        }
        else
        {
            if (frameIndex == 1)
            {
                /* draw the right half */
                graphics
                    .drawImage
                    (
                        Image
                            .createImage
                                (
                                    this.sheetHalves,
                                    (this.sheetHalves.getWidth() / 2),
                                    0,
                                    this.sheetHalves.getWidth() / 2,
                                    this.sheetHalves.getHeight(),
                                    0
                                ),
                        dx,
                        dy,
                        Graphics.TOP | Graphics.LEFT
                    );
            }
            else
            {
                /* draw the card face */
                graphics.drawImage(
                    this.frameImage,
                    dx,
                    dy,
                    Graphics.TOP | Graphics.LEFT
                );
            }
        }
    }
}
