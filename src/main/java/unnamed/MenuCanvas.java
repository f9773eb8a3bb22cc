/*
 * Drives the menu canvas and its tick thread. State codes decide both painting and key handling: 1
 * is the menu list, 2 the record banner, 3 the stage score banner, 5 the win or game-over image, 6
 * the not-available banner, and 10 and 11 the two scrolling text screens. Starting a game sets
 * state 4, which this canvas neither paints nor handles keys for. Key presses change selectedItem,
 * state or the GameConfig settings, and then request a repaint. The worker thread only drives
 * CreditsScroller ticks while state is 10 or 11. The game, world and level objects are created and
 * released through the FIRE handling and the paint states.
 */
package unnamed;

import CalneTro.Halloween;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable {
    private String[] menuItems;
    public int state;
    private Image presentation;
    private Halloween midlet;
    public Thread gameThread;
    private GameCanvas game = null;
    private boolean canContinue = false;
    public FontRenderer fontBlue = null;
    public FontRenderer fontRed = null;
    private int selectedItem;
    private int firstItem = 0;
    private int itemCount;
    private int drawMode = 0;
    private boolean loading = false;
    private TransitionScreen banner = null;
    private TransitionScreen winImage = null;
    private TransitionScreen gameOverImage = null;
    public String titleText;
    public String subtitle;
    public String footer;
    public String hint = " ";
    public static SoundPlayer sound;
    private Sprite menuButton = null;
    private boolean gameStarted = false;
    public Thread mainThread;
    private CreditsScroller scroller = null;

    /**
     * The GameConfig screen sizes must be filled in here, before any menu drawing or
     * CreditsScroller construction reads them.
     */
    public MenuCanvas(Halloween midlet, int itemCount, String[] menuItems) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.itemCount = itemCount;
        this.menuItems = menuItems;
        this.winImage = new TransitionScreen("/Enhorabuena.png");
        this.gameOverImage = new TransitionScreen("/GameOver.png");
        this.banner = new TransitionScreen("/Transicion.png");
        GameConfig.screenWidth = this.getWidth();
        GameConfig.screenHeight = this.getHeight();
        GameConfig.halfWidth = GameConfig.screenWidth / 2;
        GameConfig.halfHeight = GameConfig.screenHeight / 2;
        this.startState(1);
    }

    /**
     * The fonts, the sound player and the menu images must exist before the thread starts, since
     * paint and key handling use them. Ordering here ensures that.
     */
    private void startState(int initialItem) {
        this.selectedItem = initialItem;
        this.loadMenu();
        sound = new SoundPlayer();
        sound.allocate((byte) 4);
        this.fontBlue = new FontRenderer("/FuenteAzul.png");
        this.fontRed = new FontRenderer("/FuenteRoja.png");
        this.state = 1;
        this.mainThread = new Thread(this);
        this.mainThread.start();
    }

    public final void loadMenu() {
        System.out.println("..CARGO MENU..");
        this.menuButton = new Sprite();
        this.menuButton.clipHeight = 23;
        this.menuButton.clipWidth = 80;
        this.menuButton.loadImage("/BotonMenu.png");

        try {
            this.presentation = Image.createImage("/Presentation.png");
        } catch (IOException ignored) {
        }

    }

    private void clearMenu() {
        this.menuButton = null;
        this.presentation = null;
        System.out.println("..LIMPIO MENU..");
    }

    /**
     * Runs for the life of the canvas with a 50 ms tick. Only the scroller screens animate. All
     * other repainting is triggered by key presses.
     */
    public final void run() {
        while (true) {
            if ((this.state == 10 || this.state == 11) && this.scroller != null) {
                this.scroller.update();
                this.repaint();
                this.serviceRepaints();
            }

            try {
                if (this.mainThread != null) {
                    Thread.sleep(50L);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Releases only matter to the scroller, which needs them to stop manual scrolling.
     */
    public final void keyReleased(int keyCode) {
        if (this.state == 10 || this.state == 11 || this.state == 1 || this.state == 3 || this.state == 5 || this.state == 6 || this.state == 2) {
            int gameAction = this.getGameAction(keyCode);
            if (this.state == 10 || this.state == 11) {
                this.scroller.handleRelease(gameAction);
            }

        }
    }

    /**
     * In states 10 and 11 the press first goes to the scroller, then through the same menu switch.
     * As a result, FIRE there toggles back to the menu, because selectedItem still holds 5 or 6.
     */
    public final void keyPressed(int keyCode) {
        if (this.state == 10 || this.state == 11 || this.state == 1 || this.state == 3 || this.state == 5 || this.state == 6 || this.state == 2) {
            int key = this.getGameAction(keyCode);
            if (this.state == 10 || this.state == 11) {
                this.scroller.handleAction(key, keyCode);
            }

            switch (key) {
                case UP:
                    // Item 0 (continue) can be reached from item 1 only while canContinue is set.
                    // Item 0 is the top limit.
                    if (this.selectedItem <= 1 && (this.selectedItem <= 0 || !this.canContinue)) {
                        break;
                    }

                    if (this.state == 1) {
                        --this.selectedItem;
                    }
                    break;
                case DOWN:
                    // selectedItem ranges 0..itemCount, and item n is drawn from menuItems[n - 1].
                    // It changes only while the menu list is showing.
                    if (this.selectedItem < this.itemCount && this.state == 1) {
                        ++this.selectedItem;
                    }
                    break;
                case FIRE:
                    // The banner states 2, 5 and 6 all return to the menu on FIRE and restart the
                    // menu music on channel 0.
                    if (this.state != 2 && this.state != 5 && this.state != 6) {
                        // The score banner resumes the existing game, while the state goes back to
                        // 1.
                        if (this.state == 3) {
                            this.midlet.showScreen(this.game);
                            this.game.resume();
                            this.state = 1;
                        } else {
                            // Item 0 continues, 1 starts a new game, 2 shows the record, 5 and 6
                            // open or close the two scroller screens, and 7 exits the MIDlet.
                            switch (this.selectedItem) {
                                case 0:
                                    this.clearMenu();
                                    System.gc();
                                    // The world and level images are reloaded before resuming,
                                    // because the score and result paints release them.
                                    this.game.world.reloadImages();
                                    this.game.world.level.reloadImages();
                                    System.out.print(" -> CONTINUE ");
                                    System.out.println();
                                    this.midlet.showScreen(this.game);
                                    this.game.resume();
                                    this.canContinue = false;
                                    this.state = 4;
                                    break;
                                case 1:
                                    this.clearMenu();
                                    System.gc();
                                    this.state = 4;
                                    // startNewGame calls enterPlay, so in both branches state ends
                                    // as 3, not the 4 set just above.
                                    if (!this.gameStarted) {
                                        this.startNewGame();
                                        this.gameStarted = true;
                                    } else {
                                        this.startNewGame();
                                        System.out.print(" -> NEW GAME");
                                        System.out.println();
                                        // On later games the player lives, score and stage score
                                        // are reset, and the stage is set to the chosen level.
                                        this.game.world.player.lives = 3;
                                        this.game.world.player.score = 0;
                                        this.enterPlay();
                                        this.canContinue = false;
                                        GameConfig.stageScore = 0;
                                        this.game.world.stage = GameConfig.currentLevel;
                                        this.game.showScreen(false);
                                    }
                                    break;
                                case 2:
                                    this.state = 2;
                                    break;
                                case 3:
                                    if (key == LEFT && GameConfig.currentLevel > 1) {
                                        --GameConfig.currentLevel;
                                        GameConfig.currentStage = GameConfig.currentLevel;
                                    }

                                    if (key == RIGHT && GameConfig.currentLevel < GameConfig.bestLevel) {
                                        ++GameConfig.currentLevel;
                                        GameConfig.currentStage = GameConfig.currentLevel;
                                    }
                                    break;
                                case 5:
                                    // Pressing FIRE again on the same item, while its screen is
                                    // open, closes it and reloads the menu images.
                                    if (this.state != 11) {
                                        this.clearMenu();
                                        this.state = 11;
                                        this.scroller = new CreditsScroller(this, GameConfig.helpText, "/Transicion.png", GameConfig.helpUnderlines, (byte) 0);
                                        this.scroller.initText();
                                    } else {
                                        this.state = 1;
                                        this.scroller = null;
                                        this.loadMenu();
                                    }
                                    break;
                                case 6:
                                    if (this.state != 10) {
                                        this.clearMenu();
                                        this.state = 10;
                                        this.scroller = new CreditsScroller(this, GameConfig.creditLines, "/Transicion.png", GameConfig.creditUnderlines, (byte) 0);
                                        this.scroller.initText();
                                    } else {
                                        this.state = 1;
                                        this.scroller = null;
                                        this.loadMenu();
                                    }
                                    break;
                                case 7:
                                    this.midlet.notifyDestroyed();
                            }
                        }
                    } else {
                        this.state = 1;
                        this.loadMenu();
                        sound.deallocate((byte) 0);
                        sound.load("/menu.mid", (byte) 0);
                        sound.prefetch((byte) 0);
                        sound.play((byte) 0);
                    }
            }

            // The level item steps currentLevel between 1 and bestLevel, and currentStage follows
            // it.
            if (key == LEFT && this.selectedItem == 3 && GameConfig.currentLevel > 1) {
                --GameConfig.currentLevel;
                GameConfig.currentStage = GameConfig.currentLevel;
            }

            if (key == RIGHT && this.selectedItem == 3) {
                if (GameConfig.currentLevel < GameConfig.bestLevel) {
                    ++GameConfig.currentLevel;
                    GameConfig.currentStage = GameConfig.currentLevel;
                } else {
                    // Trying to go past bestLevel switches to the not-available banner.
                    this.state = 6;
                }
            }

            // Either arrow on the music item flips the setting. The menu tune restarts only when
            // toggleEnabled returns true.
            if ((key == LEFT || key == RIGHT) && this.selectedItem == 4) {
                GameConfig.musicEnabled = !GameConfig.musicEnabled;
                if (sound.toggleEnabled()) {
                    sound.deallocate((byte) 0);
                    sound.load("/menu.mid", (byte) 0);
                    sound.prefetch((byte) 0);
                    sound.play((byte) 0);
                }
            }

            // State 5 is not repainted from here, since its paint drops the game references.
            if (this.state != 5) {
                this.repaint();
                this.serviceRepaints();
            }

        }
    }

    /**
     * State 3 releases the world and level images before drawScore, which also releases and then
     * reloads them.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, GameConfig.screenHeight, GameConfig.screenWidth, 20);
        switch (this.state) {
            case 1:
                if (!this.loading) {
                    this.drawMenu(graphics);
                }
                break;
            case 2:
                this.drawRecord(graphics);
                break;
            case 3:
                this.game.world.releaseImages();
                this.game.world.level.releaseImages();
                this.drawScore(graphics);
                break;
            case 5:
                this.drawResult(graphics, GameConfig.gameWon);
                // After showing the result, the game and its thread references are dropped.
                // Continue is also disabled, by enterTransition.
                this.game = null;
                this.gameThread = null;
                break;
            case 6:
                this.drawNotAvailable(graphics);
                break;
            case 10:
            case 11:
                this.drawScroller(graphics);
                break;
            default:
                break;
        }

    }

    /**
     * The previous game and thread are dropped before a new GameCanvas is built and its thread
     * started. markLoading keeps drawMenu from running in state 1 meanwhile.
     */
    private void startNewGame() {
        this.enterPlay();
        this.game = null;
        this.gameThread = null;
        this.game = new GameCanvas(this.midlet, this);
        this.markLoading();
        this.gameThread = new Thread(this.game);
        this.gameThread.start();
        this.game.showScreen(false);
    }

    private void markLoading() {
        this.loading = true;
    }

    /**
     * Highlights continue (item 0) and enables it, so FIRE resumes the paused game.
     */
    public final void returnToMenu() {
        this.selectedItem = 0;
        this.loading = false;
        this.canContinue = true;
        this.state = 1;
        Level.ready = true;
    }

    public final void enterPlay() {
        this.state = 3;
    }

    /**
     * Shows the result image and sets selectedItem to 1 (new game) for the return to the menu.
     */
    public final void enterTransition() {
        this.canContinue = false;
        this.loading = false;
        this.selectedItem = 1;
        this.state = 5;
    }

    /**
     * The continue row is at halfHeight - 45, and each item is 20 px lower. With halfHeight 160,
     * continue is at 115 and the first item at 135. Text is centred on a point 48 px left of
     * width/2 + buttonX.
     */
    private void drawMenu(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int buttonX = GameConfig.halfHeight + GameConfig.halfHeight - this.menuButton.getImageWidth() + 20;
        graphics.drawImage(this.presentation, this.getWidth() / 2, this.getHeight() / 2, 3);
        if (this.drawMode == 0) {
            int currentY = GameConfig.halfHeight - 45;
            if (this.canContinue && this.selectedItem == 0) {
                int textWidth = FontRenderer.measureText("continue".toCharArray());
                this.menuButton.setFrame(0);
                this.menuButton.column = buttonX;
                this.menuButton.row = currentY - 8;
                this.menuButton.draw(graphics);
                this.fontRed.drawText("continue", this.getWidth() / 2 + buttonX - 48 - textWidth / 2, currentY, graphics);
            }

            if (this.canContinue && this.selectedItem != 0) {
                int textWidth = FontRenderer.measureText("continue".toCharArray());
                this.fontBlue.drawText("continue", this.getWidth() / 2 + buttonX - 48 - textWidth / 2, currentY, graphics);
            }

            for (int itemIndex = this.firstItem; itemIndex < this.firstItem + this.itemCount; ++itemIndex) {
                String currentItem = this.menuItems[itemIndex];
                currentY += 20;
                // the level and music entries are recognised by identity with the shared labels
                if (currentItem == GameConfig.menuItems[2]) {
                    // currentLevel 0 is shown as "random". Any other level is appended to the
                    // label.
                    currentItem = GameConfig.currentLevel == 0 ? "random" : currentItem + " " + GameConfig.currentLevel;
                }

                if (currentItem == GameConfig.menuItems[3]) {
                    currentItem = GameConfig.musicEnabled ? currentItem + " on" : currentItem + " off";
                }

                int textWidth = FontRenderer.measureText(currentItem.toCharArray());
                int textX = this.getWidth() / 2 + buttonX - 48 - textWidth / 2;
                FontRenderer font;
                // The highlighted row gets the button sprite behind it and the red font. Other
                // rows use blue.
                if (this.selectedItem - 1 == itemIndex) {
                    this.menuButton.setFrame(0);
                    this.menuButton.column = buttonX;
                    this.menuButton.row = currentY - 8;
                    this.menuButton.draw(graphics);
                    font = this.fontRed;
                } else {
                    font = this.fontBlue;
                }

                font.drawText(currentItem, textX, currentY, graphics);
            }
        }

    }

    private void drawRecord(Graphics graphics) {
        this.titleText = "record";
        this.titleText = this.titleText + " " + GameConfig.recordScore;
        this.subtitle = "press fire key";
        this.hint = " ";
        this.footer = " ";
        // The record value is placed at y 100 and the prompt at y 140. The two remaining slots are
        // blanks.
        this.banner.configure(this.titleText, 100, this.subtitle, 140, " ", 0, " ", 0);
        this.banner.draw(graphics);
    }

    private void drawScroller(Graphics graphics) {
        this.scroller.paint(graphics);
    }

    /**
     * World and level images are released before the banner is drawn and reloaded afterwards. So
     * they are not held during the draw, and they are ready when FIRE resumes the game.
     */
    private void drawScore(Graphics graphics) {
        this.game.world.releaseImages();
        this.game.world.level.releaseImages();
        this.titleText = GameConfig.menuItems[2];
        this.titleText += " " + this.game.world.stage;
        this.subtitle = " ";
        this.footer = "score";
        this.footer = this.footer + " " + GameConfig.stageScore;
        this.hint = "press fire key";
        // A stage score above the stored record shows "record" and saves the new score.
        if (GameConfig.recordScore < GameConfig.stageScore) {
            this.subtitle = "record";
            this.midlet.saveRecord(this.midlet.recordStore, GameConfig.stageScore, 0);
        }

        this.banner.configure(this.titleText, this.getHeight() / 2 - 10, this.subtitle, this.getHeight() / 2 - 40, this.footer, this.getHeight() / 2 + 5, this.hint, this.getHeight() - 45);
        this.banner.draw(graphics);
        this.game.world.reloadImages();
        this.game.world.level.reloadImages();
        System.out.println(" ->TRANSICION");
    }

    /**
     * The win or game-over image is shown with all four text slots blank.
     */
    private void drawResult(Graphics graphics, boolean gameWon) {
        if (this.game != null && this.game.world != null) {
            this.game.world.releaseImages();
            this.game.world.level.releaseImages();
        }

        TransitionScreen screen;
        if (gameWon) {
            this.winImage.configure("", 0, "", 0, "", 0, "", 0);
            screen = this.winImage;
        } else {
            this.gameOverImage.configure("", 0, "", 0, "", 0, "", 0);
            screen = this.gameOverImage;
        }

        screen.draw(graphics);
    }

    private void drawNotAvailable(Graphics graphics) {
        this.titleText = "not available";
        this.footer = " ";
        this.subtitle = " ";
        this.hint = "press fire key";
        // The text is vertically centred, the prompt sits near the bottom, and the middle two
        // slots stay blank.
        this.banner.configure(this.titleText, this.getHeight() / 2 - 10, " ", 0, " ", 0, this.hint, this.getHeight() - 45);
        this.banner.draw(graphics);
    }
}
