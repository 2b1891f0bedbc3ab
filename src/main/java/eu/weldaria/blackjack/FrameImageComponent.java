package eu.weldaria.blackjack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * FrameImageComponent class.<br>
 * <B><U>Description:</U></B><BR>
 * represent focus states with a frame sheet: the left half of
 * the sheet holds the unfocused frames, the right half the focused
 * ones, and each row is one frame. The component is half the sheet
 * wide and one row high
 *
 */
public final class FrameImageComponent
    extends BaseCanvas
{
    /** the image */
    private Image image;
    /** the frame index */
    private int frameIndex;
    
    /**
     * Creates a new FrameImageComponent object.
     * 
     * @param image the frame image
     * @param index the index
     * @param frameRatio the number of frame rows in the image
     */
    public FrameImageComponent
    (
        Image image,
        int index,
        int frameRatio
    )
    {
        // The sheet holds unfocused frames on the left half and focused frames on the right;
        // frameRatio is the number of rows, so the height is the sheet height divided by it.
        super();
        Font
            .getFont
                (
                    Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_SMALL
                );
        /* set the image */
        this.image = image;
        /* set the frame */
        this.frameIndex = index;
        /* determine image size */
        width = this.image.getWidth() / 2;
        height =
            this.image.getHeight() / frameRatio;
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
        /* check if we are focused */
        boolean focused = this.isFocused();
        /* check if we are focused */
        if (! focused)
        {
            /* draw the 0 focus state */
            graphics
                .drawRegion
                (
                    image,
                    0,
                    height * frameIndex,
                    width,
                    height,
                    0,
                    0,
                    0,
                    Graphics.TOP | Graphics.LEFT
                );
        }
        else
        {
            /* draw the 1 focus state */
            graphics
                .drawRegion(
                    image,
                    width,
                    height * frameIndex,
                    width,
                    height,
                    0,
                    0,
                    0,
                    Graphics.TOP | Graphics.LEFT
                );
        }
    }

    /**
     * (non-Javadoc)
     * @see lib.gui.core.BaseCanvas#pointerReleased(int, int)
     */
    protected final void pointerReleased(int x, int y)
    {
        if (command != null && listener != null)
        {
            // A tap focuses the component and fires its command.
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
        // Direction keys toggle focus; FIRE fires the command when both a command and a listener
        // are set.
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
            if (code == Canvas.FIRE)
            {
                listener.handle(command, this);
            }
        }
    }
    
    protected final void keyPressed(int keyCode)
    {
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
        this.refresh();
    }
}
