/*
 * Shows a scrolling text screen: a title image drawn once, with lines of text and separator rules
 * scrolled through a fixed band over it. The owning canvas calls update then paint on each tick
 * and forwards key presses and releases. Before any press, the text rises on its own from the
 * bottom border to its start position and then stops. Up and down presses then move it by hand
 * between the start position and endY. initText must run before the first paint, because paint
 * draws the title image unconditionally.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CreditsScroller {
    private String[] lines;
    private String title;
    private int textHeight;
    private int stopY;
    private byte spacing;
    private int textX;
    private byte topMargin;
    private int borderBottom;
    private boolean needsRedraw;
    private int startY;
    private byte mode;
    private int endY;
    private byte scrollDelta;
    private MenuCanvas owner;
    private int imageY;
    private int imageX;
    private boolean upHeld;
    private boolean downHeld;
    private boolean scrolling;
    private boolean backgroundDrawn;
    private int scrollY;
    private byte[] underlineIndices;
    private Sprite titleImage;
    private int colorRed;
    private int colorGreen;
    private int colorBlue;

    /**
     * All positions come from GameConfig screen sizes, so those must be set first. Example on a
     * 240x320 screen (halfWidth 120, halfHeight 160): textX 75, borderBottom 270, startY 110, and
     * scrolling begins at scrollY 270.
     */
    public CreditsScroller(MenuCanvas owner, String[] lines, String title, byte[] underlineIndices, byte mode) {
        this.titleImage = null;
        this.spacing = 10;
        this.needsRedraw = true;
        this.backgroundDrawn = false;
        this.scrollDelta = 1;
        this.topMargin = 60;
        this.upHeld = false;
        this.downHeld = false;
        this.scrolling = false;
        this.colorRed = 0;
        this.colorGreen = 0;
        this.colorBlue = 0;
        this.mode = mode;
        this.owner = owner;
        this.lines = lines;
        this.title = title;
        this.textX = GameConfig.halfWidth - 45;
        this.borderBottom = GameConfig.halfHeight + 110;
        this.textHeight = (this.lines.length + 1) * GameConfig.lineHeight;
        this.startY = GameConfig.halfHeight - 110 + this.topMargin;
        // Lowest scroll position for manual scrolling. With 20 lines and lineHeight 10: textHeight
        // 210, so endY = 320 - 210 - (270 - 60) = -100.
        this.endY = GameConfig.screenHeight - this.textHeight + (this.borderBottom - this.topMargin) * -1;
        this.stopY = this.startY;
        this.scrollY = this.borderBottom;
        this.underlineIndices = underlineIndices;
    }

    /**
     * A press ends the automatic intro scroll by setting scrolling, and it turns redrawing back
     * on. Up uses a negative delta, so update raises scrollY and moves the text down. Down lowers
     * scrollY and moves the text up. Both set the lower limit stopY to endY.
     */
    public final void handleAction(int gameAction, int keyCode) {
        switch (gameAction) {
            case 0:
            default:
                break;
            case Canvas.UP:
                this.upHeld = true;
                this.scrolling = true;
                this.scrollDelta = -2;
                this.needsRedraw = true;
                if (this.scrolling) {
                    this.stopY = this.endY;
                } else {
                    this.stopY = this.startY;
                }

                // During the intro the text can still sit at borderBottom. Stepping it back by 2
                // keeps update's borderBottom clamp from switching redraws off again.
                if (this.scrollY >= this.borderBottom) {
                    this.scrollY -= 2;
                }
                break;
            case Canvas.DOWN:
                this.downHeld = true;
                this.scrolling = true;
                this.scrollDelta = 2;
                this.needsRedraw = true;
                if (this.scrolling) {
                    this.stopY = this.endY;
                } else {
                    this.stopY = this.startY;
                }
                break;
            case Canvas.FIRE:
                return;
        }

        switch (keyCode) {
            case Canvas.KEY_NUM0:
                System.out.println("Atras");
                if (this.mode == 0) {
                    return;
                }
            default:
        }
    }

    /**
     * Stops manual motion, because update moves the text in scrolling mode only while a key is
     * held. It resets the delta to 1. needsRedraw stays as the press left it.
     */
    public final void handleRelease(int gameAction) {
        switch (gameAction) {
            case 0:
            default:
                break;
            case Canvas.UP:
                this.upHeld = false;
                this.scrollDelta = 1;
                if (this.scrolling) {
                    this.stopY = this.endY;
                } else {
                    this.stopY = this.startY;
                }
                break;
            case Canvas.DOWN:
                this.downHeld = false;
                this.scrollDelta = 1;
                if (this.scrolling) {
                    this.stopY = this.endY;
                } else {
                    this.stopY = this.startY;
                }
        }

    }

    public final void initText() {
        this.titleImage = new Sprite();
        this.titleImage.loadImage(this.title);
        this.titleImage.clipWidth = GameConfig.screenWidth;
        this.titleImage.clipHeight = GameConfig.screenHeight;
        this.imageX = GameConfig.halfWidth - this.titleImage.getImageWidth() / 2;
        this.imageY = GameConfig.halfHeight - this.titleImage.getImageHeight() / 2;
    }

    /**
     * Runs once per tick. The text colour fades in one step per tick toward (100, 100, 255).
     */
    public final void update() {
        if (this.colorRed < 100) {
            ++this.colorRed;
        }

        if (this.colorGreen < 100) {
            ++this.colorGreen;
        }

        if (this.colorBlue < 255) {
            ++this.colorBlue;
        }

        // Intro phase: the text rises 1 pixel per tick. From 270 to 110 that is 160 ticks, about 8
        // s at the owner's 50 ms tick.
        if (!this.scrolling) {
            this.scrollY -= this.scrollDelta;
        }

        if (this.scrolling && (this.upHeld || this.downHeld)) {
            this.scrollY -= this.scrollDelta;
        }

        // The bottom border is the highest allowed scrollY. Hitting it freezes repainting until a
        // key press sets needsRedraw again.
        if (this.scrollY >= this.borderBottom) {
            this.scrollY = this.borderBottom;
            this.needsRedraw = false;
        }

        // In manual mode startY caps downward movement, so the first line cannot drop below its
        // start position.
        if (this.scrollY >= this.startY && this.scrolling) {
            this.scrollY = this.startY;
        }

        // Reaching stopY ends the intro: stopY is startY then. Later, stopY is endY and limits
        // manual upward movement. Either way, further painting of text pauses.
        if (this.scrollY < this.stopY) {
            this.scrollY = this.stopY;
            this.needsRedraw = false;
            this.scrolling = true;
        }

    }

    /**
     * The black fill and the title image are drawn only on the first call. Later calls repaint
     * just the clipped text band, and only while needsRedraw is set.
     */
    public final void paint(Graphics g) {
        if (!this.backgroundDrawn) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.titleImage.drawAt(g, this.imageX, this.imageY);
            this.backgroundDrawn = true;
        }

        if (this.needsRedraw) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // Restricts drawing to the band starting at startY. The previous clip is restored
            // after the text is drawn.
            g.setClip(0, GameConfig.halfHeight - 110 + this.topMargin, GameConfig.screenWidth, GameConfig.halfHeight + 110 - 20);
            int itemY = 0;
            int lineSpacing = 0;
            this.titleImage.drawAt(g, this.imageX, this.imageY);
            g.setColor(this.colorRed, this.colorGreen, this.colorBlue);

            // separator lines drawn above the 1-based line numbers listed in underlineIndices
            for (byte index = 0; index < this.underlineIndices.length; ++index) {
                // Each separator sits 3 px above line number u's base offset, shifted by 2 px for
                // every earlier separator. Example with indices {1, 4}: the rules fall at
                // scrollY+7 and scrollY+39.
                int lineY = 10 * this.underlineIndices[index] - 3;
                if (lineY + this.scrollY + lineSpacing > GameConfig.halfHeight - 110 + this.topMargin && lineY + this.scrollY + lineSpacing < this.borderBottom - 20) {
                    g.drawLine(this.textX, lineY + this.scrollY + lineSpacing, GameConfig.screenWidth - 45, lineY + this.scrollY + lineSpacing);
                }

                // This matches the extra 2 px the text loop adds per separator, so the rules and
                // the lines stay aligned when the indices are in ascending order.
                lineSpacing += 2;
            }

            for (int lineIndex = 0; lineIndex < this.lines.length; ++lineIndex) {
                for (int i = 0; i < this.underlineIndices.length; ++i) {
                    if (this.underlineIndices[i] - 1 == lineIndex) {
                        itemY += 2;
                    }
                }

                itemY += this.spacing;
                // Lines are drawn only strictly between startY and 20 px above the bottom border.
                if (this.scrollY + itemY > GameConfig.halfHeight - 110 + this.topMargin && this.scrollY + itemY < this.borderBottom - 20) {
                    this.owner.fontBlue.drawText(this.lines[lineIndex], this.textX, this.scrollY + itemY, g);
                }
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }
}
