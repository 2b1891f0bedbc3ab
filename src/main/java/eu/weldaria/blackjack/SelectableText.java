/*
 * A focusable text component that draws either wrapped text or a three-column row with an icon,
 * using an LCDUI font or a TextRenderer. c() wraps the text into lines and fixes the size. It must
 * run first, since the line-measuring helpers throw until validated. paint() draws each line with
 * alignment, background and focus colours, and a frame when focused. Key and pointer input toggle
 * focus and pass the command to the listener.
 */
package eu.weldaria.blackjack;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;
import gui.toolkit.core.Theme;
import gui.toolkit.util.TextWrapper;
import eu.weldaria.net.TextRenderer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectableText extends BaseCanvas {
    private String text;
    /**
     * Column texts for the row form. When set, paint() draws them in place of the wrapped line.
     */
    private String[] columns;
    private Vector lines = new Vector();
    /**
     * This width is the wrap width. It shadows the inherited component width, which the code
     * reaches as super.width.
     */
    private int width, padding;
    private int offset = 0;
    private Image icon;
    /**
     * Controls the fills: 1 fills only behind the text when focused, 2 fills from the line's x
     * when unfocused, and 0 keeps the normal text colour when focused.
     */
    private byte style = 1;
    /**
     * A value of -1 means the frame uses the theme's border.color.
     */
    private int frameColor;
    private TextRenderer tr;

    public SelectableText(String text, int width, int padding, Image icon) {
	this.text = text;
	this.width = width;
	this.padding = 0;
	this.icon = icon;
	frameColor = -1;
	if (this.font == null) {
	    this.font = AppContext.getTheme().getFont("font");
	}
	// With no text, the component is a full-width separator a quarter of a font line tall.
	if (text == null) {
	    super.width = AppContext.getScreen().getWidth();
	    this.height = font.getHeight() / 4;
	}
    }

    public SelectableText(String[] columns, int width, int padding, Image icon, TextRenderer tr) {
	// A non-null marker text makes c() produce lines, so paint() enters the per-line loop where
	// the columns are drawn.
	this.text = "1_line";
	this.columns = columns;
	this.width = width;
	this.padding = 0;
	this.icon = icon;
	frameColor = -1;
	this.tr = tr;
	super.width = AppContext.getScreen().getWidth();
	// text is always non-null here, so the height is one renderer line.
	if (text == null) {
	    this.height = tr.getHeight() / 3;
	} else {
	    this.height = tr.getHeight();
	}
    }

    public final void setFrameColor(int c) {
	frameColor = c;
    }

    /**
     * Loads a font only when there is no renderer. The text is wrapped again on every call, to
     * width minus padding.
     */
    public final void c() {
	if (tr == null && font == null) {
	    this.font = AppContext.getTheme().getFont("font");
	}
	if (text != null) {
            if (this.tr == null) {
                this.lines = TextWrapper.wrap(text, font, width - padding, width);
            } else {
                this.lines = TextRenderer.wrap(text, tr, width - padding, width);
            }
        }


	if (super.width == 0 && this.height == 0) {
	    int[] size;

	    if ((size = getPresetSize()) == null) {
		size = getPreferredSize();
	    }

	    super.width = size[0];
	    this.height = size[1];
	}

	this.validated = true;
    }

    public final void paint(Graphics g) {
	int alignment = getAlignment();
	Theme theme = AppContext.getTheme();

	// Only the LCDUI path needs the font set, because the renderer draws with its own metrics.
	if (tr == null) {
	    g.setFont(font);
	}

	if (this.text != null) {
	    Vector lines = this.lines;
	    int lineheight;
	    if (this.tr != null) {
		lineheight = tr.getHeight();
	    } else {
		lineheight = this.font.getHeight();
	    }
	    int lineCount = lines.size();

	    int x, y;
	    int w = super.width;
	    int widthA = 0;
	    int widthB = 0;
	    int cX = 0;

	    for (int loop_a = 0; loop_a < lineCount; loop_a++) {
		String line = (String) lines.elementAt(loop_a);
		x = 0;
		y = 0;
		y = lineheight * loop_a;
		int newY = y;

		// alignment: 4 = left, 1 = center, 2 = right
		switch (alignment) {
		    case 4:
			if (loop_a == 0) {
			    x = padding;
			} else {
			    x = 0;
			}
			break;
		    case 1:

			if (loop_a == 0) {
			    if (this.tr != null) {
				x = ((w / 2) - (tr.stringWidth(line) / 2)) + padding;
			    } else {
				x = ((w / 2) - (font.stringWidth(line) / 2)) + padding;
			    }
			} else {
			    if (this.tr != null) {
				x = (w / 2) - (tr.stringWidth(line) / 2);
			    } else {
				x = (w / 2) - (font.stringWidth(line) / 2);
			    }
			}
			break;
		    case 2:
			if (this.tr != null) {
			    x = w - tr.stringWidth(line);
			} else {
			    x = w - font.stringWidth(line);
			}
			break;
		}
		if (!isFocused()) {
		    // The value 0xff000000 turns the background fill off. Style 2 fills from the line's x;
		    // other styles fill the whole row, or the part right of the icon plus 1 px.
		    if (this.backgroundColor != 0xff000000) {
			if (style == 2) {
			    g.setColor(this.backgroundColor);
			    g.fillRect(x, y, w, lineheight);
			} else {
			    g.setColor(this.backgroundColor);
			    if (icon == null) {
				g.fillRect(0, y, super.width, lineheight);
			    } else {
				g.fillRect(icon.getWidth() + 1, y, w - icon.getWidth() - 1, lineheight);
			    }
			}
		    }

		    g.setColor(this.textColor);
		    if (this.tr != null) {
			if (columns == null) {
			    tr.drawText(g, line, x, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);
			} else if (icon != null && columns != null) {
			    // Column 1 starts after the icon plus half the width of "Table", and column 2 is
			    // centred in the space right of the icon. For example, a 240 px screen, a 16 px
			    // icon and a 40 px text give 16 + 184/2 = 108.
			    cX = icon.getWidth() + ((tr.stringWidth("Table")) / 2) + 1;
			    tr.drawText(g, columns[0], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			    // Column 2
			    widthA = tr.stringWidth(columns[1]);
			    cX = icon.getWidth() + (AppContext.getScreen().getWidth() - icon.getWidth() - widthA)
				    / 2;

			    tr.drawText(g, columns[1], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			    // Column 3
			    widthA = (tr.stringWidth("Players")) / 2;
			    widthB = tr.stringWidth(columns[2]);
			    cX = (AppContext.getScreen().getWidth() - widthA - widthB) - 1;
			    tr.drawText(g, columns[2], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			}
		    } else {
			g.drawString(line, x, newY, Graphics.LEFT | Graphics.TOP);
		    }

		} else {
		    // When focused, style 1 fills only behind the text. Other styles fill the row unless
		    // backgroundColor is -1.
		    if (this.backgroundColor != 0xff000000) {
			if (style == 1) {
			    g.setColor(this.backgroundColor);
			    if (tr != null) {
				g.fillRect(x, y, tr.stringWidth(line), lineheight);
			    } else {
				g.fillRect(x, y, font.stringWidth(line), lineheight);
			    }
			} else if (this.backgroundColor != -1) {
			    g.setColor(this.backgroundColor);
			    if (icon == null) {
				g.fillRect(0, y, w, lineheight);
			    } else {
				g.fillRect(icon.getWidth() + 1, y, w - icon.getWidth() - 1, lineheight);
			    }
			}
		    }

		    // Focused text uses the theme's active link colour unless the style is 0.
		    if (style != 0) {
			g.setColor(theme.getColor("link.active.fg.color"));
		    } else {
			g.setColor(this.textColor);
		    }
		    if (this.tr != null) {
			if (columns == null) {
			    tr.drawText(g, line, x, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);
			} else if (icon != null && columns != null) {
			    cX = icon.getWidth() + ((tr.stringWidth("Table")) / 2) + 1;
			    tr.drawText(g, columns[0], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			    // Column 2
			    widthA = tr.stringWidth(columns[1]);
			    cX = icon.getWidth() + (AppContext.getScreen().getWidth() - icon.getWidth() - widthA)
				    / 2;

			    tr.drawText(g, columns[1], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			    // Column 3
			    widthA = (tr.stringWidth("Players")) / 2;
			    widthB = tr.stringWidth(columns[2]);
			    cX = (AppContext.getScreen().getWidth() - widthA - widthB) - 1;
			    tr.drawText(g, columns[2], cX, newY);
			    g.setClip(0, 0, AppContext.getScreen().getWidth(), this.height);

			}

		    } else {
			g.drawString(line, x, newY, Graphics.LEFT | Graphics.TOP);

		    }
		    // When unfocused, the icon sits 2 px left of the text's x. When focused, it sits at
		    // the left edge.
		    if (icon != null && !focused) {
			// The icon is vertically centred on its line.
			g.drawImage(icon, x - icon.getWidth() - 1 - 1, y + (lineheight - icon.getHeight()) / 2,
				Graphics.LEFT | Graphics.TOP);
		    } else if (icon != null && focused) {
			g.drawImage(icon, 0, y + (lineheight - icon.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		    }

		}
	    }

	    // The frame surrounds the whole component, or only the part right of the icon when there
	    // is one.
	    if (focused) {
		if (frameColor == -1) {
		    g.setColor(theme.getColor("border.color"));
		} else {
		    g.setColor(frameColor);
		}
		if (icon == null) {
		    g.drawRect(0, 0, super.width - 1, height - 1);
		} else {
		    g.drawRect(icon.getWidth() + 1, 0, super.width - icon.getWidth() - 1 - 1, height - 1);
		}

	    }

	} else {
	    int color;

	    // A separator is filled with the fill colour for styles 1 and 2 only.
	    if ((color = getFillColor()) != 0xff000000) {
		if (style == 1) {
		    g.setColor(color);
		    g.fillRect(0, 0, super.width, this.height);
		} else if (style == 2) {
		    g.setColor(color);
		    g.fillRect(0, 0, super.width, this.height);
		}
	    }
	}
    }

    public final boolean hitTest(int i, int i1) {
	if (super.hitTest(i, i1)) {
	    // A single line accepts a hit only strictly inside its aligned text span. For example,
	    // super.width 200, a 60 px line and centre alignment give x 70, so only 70 < i < 130 hits.
	    if (lines.size() == 1) {
		int x;
		int w = 0;
		int alignment;

		x = 0;
		alignment = this.getAlignment();

		w = getLastLineWidth();

		// alignment: 4 = left, 1 = center, 2 = right
		switch (alignment) {
		    case 4:
			x = 0;
			break;
		    case 1:
			x = super.width / 2 - w / 2;
			break;
		    case 2:
			x = super.width - this.padding - w;
			break;
		}

		if ((i > (x + padding)) && (i < (x + padding + w))) {
		    return true;
		}
	    } else {
		// Multi-line text rejects taps in the padding on the first line and taps right of the last
		// line's text in the last line's band.
		if (this.tr != null && i < this.padding && i1 < tr.getHeight()) {

		    return false;
		} else if (i < this.padding && i1 < this.font.getHeight()) {
		    return false;
		} else if (i > getLastLineWidth()
			&& i1 > (this.getContentHeight() - getLastLineHeight())) {
		    return false;
		}
		return true;
	    }
	}
	return false;
    }

    protected final void pointerReleased(int i, int i1) {


	// A tap focuses the component and fires its command.
	if (command != null && listener != null) {
	    setFocused(true);

	    if (isFocused()) {
		listener.handle(command, this);
	    }
	}

	super.pointerReleased(i, i1);
    }

    /**
     * Called from keyPressed.
     */
    private void handleKey(int keyCode) {
	int gameAction = AppContext.getScreen().getGameAction(keyCode);

	// Any direction toggles focus. FIRE sends the command without changing focus.
	switch (gameAction) {
	    case Canvas.RIGHT:
	    case Canvas.LEFT:
	    case Canvas.UP:
	    case Canvas.DOWN:
		setFocused(!isFocused());
		break;
	    case Canvas.FIRE:
	
		if (command != null && listener != null) {
		    listener.handle(command, this);
		}
		break;
	    default:

		break;
	}
    }

    protected final void keyPressed(int keyCode) {
	handleKey(keyCode);
	super.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
	super.keyReleased(keyCode);
    }

    public final void setFocused(boolean focused) {
	super.setFocused(focused);
	refresh();
    }

    /**
     * The preferred height is one line height per wrapped line, at the wrap width.
     */
    public final int[] getPreferredSize() {
	int w = 0, h = 0;

	if (this.lines != null) {
	    if (tr != null) {
		h = tr.getHeight() * lines.size();
	    } else {
		h = this.font.getHeight() * lines.size();
	    }
	} else {
	    h = this.height;
	}

	return new int[]{this.width, h};
    }

    /**
     * Throws until c() has validated the component. The same holds for the two helpers below.
     */
    public final int getContentHeight() {
	if (!validated) {
	    throw new IllegalStateException("The element is not validated.");
	}
	if (this.tr != null) {
	    return tr.getHeight() * this.lines.size();
	}
	return this.font.getHeight() * this.lines.size();
    }

    private int getLastLineWidth() {
	if (!validated) {
	    throw new IllegalStateException("The element is not validated.");
	}
	if (this.lines.size() == 0) {
	    return 0;
	}
	if (tr != null) {
	    return tr.stringWidth((String) this.lines.lastElement());
	} else {
	    return this.font.stringWidth((String) this.lines.lastElement());
	}
    }

    private int getLastLineHeight() {
	if (!validated) {
	    throw new IllegalStateException("The element is not validated.");
	}
	if (this.lines.size() == 0) {
	    return 0;
	}
	if (tr != null) {
	    return tr.getHeight();
	} else {
	    return this.font.getHeight();
	}
    }

    public final void setStyle(byte style) {
	this.style = style;
    }
}// End of class
