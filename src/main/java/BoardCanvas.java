/*
 * Draws a backgammon game on a full-screen MIDP GameCanvas: board, checkers, bear-off stacks,
 * dice, doubling cube, HUD, cursors and modal menus. paint is empty, so the draw methods must be
 * called from outside each frame. They read the position from static fields of BoardState and
 * GameState and shift most coordinates by game.offsetX and game.offsetY. drawCheckers turns
 * BoardState.animFrom and animTo into start and target pixels, and drawMovingChecker then walks
 * the checker there in three phases kept in the static animStep. Blinking markers keep frame
 * counters in fields, so every call advances them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Renders the backgammon board and dialogs using MIDP's {@link GameCanvas}.
 */
public class BoardCanvas extends GameCanvas {
    /**
     * Field initialisers run before the constructor body calls setFullScreenMode, so these hold
     * the canvas size from before full-screen mode was switched on; the layout below uses the
     * width and height arguments instead.
     */
    int canvasHeight = getHeight();
    int canvasWidth = getWidth();
    /**
     * Set to width minus 36 at first, then recomputed in the constructor to exactly twelve point
     * spacings plus four gaps and the bar, so integer division leaves no stray pixels.
     */
    private int boardWidth;
    private int boardHeight;
    public int panelWidth;
    public int panelHeight;
    private GameMidlet game = null;
    private int stackLimit;
    private int barWidth;
    private int gapPercent;
    private int gap;
    private int innerWidth;
    private int centerX;
    private int diceRowHeight = 22;
    private int pointSpacing;
    private int halfPoint;
    private int checkerHeight;
    private int halfChecker;
    private int stackScale;
    private int maxStackDisplay;
    public int boardOffsetX;
    /**
     * The dice row and roll buttons sit at boardHeight minus this value, which is 255 - 111 = 144
     * with the fixed board height; 144 is also the middle row that drawMovingChecker passes
     * through.
     */
    private int bottomAreaHeight = 111;
    /**
     * Phase of the checker animation in drawMovingChecker: 0 moves vertically to the middle row, 1
     * moves horizontally, 2 moves vertically to the target; it returns to 0 when the checker
     * lands. Static, so all instances share it.
     */
    public static int animStep = 0;
    private Image boardImage;
    private Image whiteChecker;
    private Image blackChecker;
    private Image whiteCube;
    private Image blackCube;
    private Image whiteRollButton;
    private Image blackRollButton;
    public static int statsPage = 0;
    private Font menuFont = null;
    public boolean menuActive = true;
    public boolean menuVisible = true;
    private int diceSize;
    private int diceHalf;
    private Image[] whiteDiceFaces;
    private Image[] blackDiceFaces;
    private Image buttonSheetA;
    private Image buttonSheetB;
    public Image menuButtons;
    public Image navigationKey;
    public Image skipMessage;
    private Image whiteDiceBackdrop;
    private Image blackDiceBackdrop;
    private Image doubleWhite;
    private Image doubleBlack;
    private Image doubleNoWhite;
    private Image doubleNoBlack;
    /**
     * Static and reset to 2 by swapCheckerColors; the dice size is 9 times this, 18 pixels.
     */
    public static int cellScale;
    private int highlightMargin;
    private Image[] arrowImages;
    private int checkerSpan;
    private int highlightStep;
    /**
     * With highlightStep 1 this makes checkerSpan 8, which the cursor and marker code uses to
     * centre a column inside a point.
     */
    private int highlightFrames = 8;
    private Image[] helpImages;
    public int hoverPoint = -1;
    public int selectedPoint = -1;
    public int fromPoint = 0;
    public int toPoint = 0;
    static int dummyCounter;
    /**
     * Current pixel position of the animated checker. drawCheckers seeds it from the source point
     * or the bar, and drawMovingChecker moves it 4 pixels per call. Once the checker lands,
     * drawMovingChecker zeroes it together with the target and drag coordinates.
     */
    private int movingX;
    private int movingY;
    private int targetX;
    private int targetY;
    private int dragX;
    private int dragY;
    public static boolean dialogOpen = false;
    /**
     * Anchor pixels of the two bear-off stacks that drawCheckers fills from cells[27] (top,
     * growing down) and cells[26] (bottom, growing up), 4 pixels per piece. The animation targets
     * and the move markers for 26 and 27 are derived from them too.
     */
    public static int barTopX = 200;
    public static int barTopY = 54;
    public static int barBottomX = 201;
    public static int barBottomY = 245;
    public static int diceState = 0;
    public static int platformFlag = 0;
    /**
     * drawSprite restores the clip to this 240 by 400 area after every sprite, and the dialogs
     * centre dialogImage on it.
     */
    final int screenBoundsX = 240;
    final int screenBoundsY = 400;
    private int fontHeight;
    private Image titleImage;
    private Image dialogImage;
    public Image arrowImage;
    public static boolean coloursSwapped = false;
    public static int movingSide;
    /**
     * Per-checker squeeze used while drawing one stack: stackOffsetY is the extra shift for each
     * checker and stackOffsetX accumulates it; both are reset for every point.
     */
    public int stackOffsetX = 0;
    public int stackOffsetY = 0;
    public static int frameCounter = 0;
    public static boolean exitConfirm = false;
    private boolean blinkToggle = false;
    /**
     * Frame counters for blinking: hoverBlink cycles 0 to 15, moveBlink 0 to 10, and arrowBlink is
     * reset after passing 15; each draw call that uses one advances it.
     */
    private byte hoverBlink = 0;
    private byte moveBlink = 0;
    String messageText = "";
    /**
     * Drives the blinking hint button in drawTurnMessage; it counts frames and is reset to 0 once
     * it passes 35.
     */
    int helpTimer = 0;
    private byte arrowBlink = 0;
    public int helpPage = 0;
    public static boolean pendingAnimation = false;

    /**
     * Creates a new canvas instance with full-screen mode enabled.
     *
     * @param game the game screen that owns this canvas
     * @param width screen width
     * @param height screen height
     */
    public BoardCanvas(GameMidlet game, int width, int height) {
        // Passing false to GameCanvas leaves normal key events enabled for this canvas.
        super(false);
        setFullScreenMode(true);
        // Every createImage here shares one try block, so if one throws, that image and all later
        // ones in the block stay null and the error is only printed. swapCheckerColors catches its
        // own failures and cannot cut the block short.
        try {
            titleImage = Image.createImage("/title.png");
            dialogImage = Image.createImage("/rect.png");
            boardImage = Image.createImage("/BackgammonGame60.png");
            swapCheckerColors();
            buttonSheetA = Image.createImage("/ingameButt_o1.png");
            buttonSheetB = Image.createImage("/ingameButt_o2.png");
            menuButtons = Image.createImage("/MenuButtons.png");
            skipMessage = Image.createImage("/SkipMsg.png");

            navigationKey = Image.createImage("/navigationKey.png");
            arrowImage = Image.createImage("/arrow.png");

        } catch (Exception ex) {
            System.out.println("error in create image" + ex.toString());
            ex.printStackTrace();
        }
        this.game = game;
        // Layout starts from a board 36 pixels narrower than the screen and a fixed 255-pixel
        // height. The worked numbers in the following comments assume a 240-pixel-wide screen.
        boardWidth = width - 36;
        boardHeight = 255;
        panelHeight = height;
        panelWidth = width;
        // 42 percent of the board height; for 255 this is 10710 / 100 = 107 pixels, the room one
        // stack of checkers may use.
        stackLimit = (42 * boardHeight / 100);

        barWidth = boardWidth / 50;
        gapPercent = 2;
        // Two percent of the height but never below one pixel: 255 * 2 / 100 = 5.
        gap = Math.max((boardHeight * gapPercent) / 100, 1);
        // Twelve points share what is left after four gaps and the bar: with width 240, (204 - 20
        // - 4) / 12 = 15 pixels per point, so halfPoint is 7.
        pointSpacing = (boardWidth - (4 * gap) - barWidth) / 12;
        halfPoint = pointSpacing / 2;
        checkerHeight = 15;
        halfChecker = checkerHeight / 2;
        // How many checker heights fit in 80 percent of the stack room: (80 * 107 / 100) / 15 = 85
        // / 15 = 5. Highlight rectangles are this many checker images tall, and maxStackDisplay is
        // 60 percent of it, 3.
        stackScale = ((80 * stackLimit / 100) / checkerHeight);
        maxStackDisplay = (60 * stackScale) / 100;


        // Rebuilt from the rounded spacing so the board is an exact multiple: for width 241, (205
        // - 24) / 12 = 15 and the board shrinks back to 204.
        boardWidth = (pointSpacing * 12) + (4 * gap) + barWidth;

        innerWidth = boardWidth;
        centerX = (innerWidth / 2);
        // Centres the board horizontally: (240 - 204) / 2 = 18. innerWidth equals the board width,
        // and centerX = 102 is the reference for the dice and the bar column.
        boardOffsetX = (width - boardWidth) / 2;


        cellScale = 2;
        highlightMargin = 4;

        // 18-pixel dice with a half of 9; swapCheckerColors sets these again.
        diceSize = 9 * cellScale;
        diceHalf = diceSize / 2;


        highlightStep = 1;
        // 8 pixels with the values above.
        checkerSpan = highlightFrames * highlightStep;
    }

    /**
     * Chooses one of two artwork mappings from GameMidlet.playerColor. For 1 the light files fill
     * the fields named white; for any other value every light and dark pair is exchanged between
     * the white and black fields, including the dice sheets. It also resets the dice size. It must
     * run before any drawing that uses these images, and the constructor calls it.
     */
    public void swapCheckerColors() {


        try {
            // load the artwork so that the player's chosen colour is drawn as "white"
            if (GameMidlet.playerColor == 1) {
                whiteChecker = Image.createImage("/white.png");
                blackChecker = Image.createImage("/black.png");
                blackCube = Image.createImage("/bc.png");
                whiteCube = Image.createImage("/wc.png");
                whiteDiceBackdrop = Image.createImage("/BackgammonDiceWht.png");
                blackDiceBackdrop = Image.createImage("/BackgammonDiceBLK.png");
                whiteRollButton = Image.createImage("/roll_W.png");
                blackRollButton = Image.createImage("/roll_B.png");
                doubleWhite = Image.createImage("/double_white.png");
                doubleBlack = Image.createImage("/double_black.png");
                doubleNoWhite = Image.createImage("/doubleNo_white.png");
                doubleNoBlack = Image.createImage("/doubleNo_black.png");
                // The dice size is recomputed in both branches, so a later call leaves the same
                // 18-pixel dice.
                cellScale = 2;
                diceSize = 9 * cellScale;
                diceHalf = diceSize / 2;
                loadDiceImages();
                // coloursSwapped ends up false when the player uses the light artwork and true
                // when the colours are swapped.
                coloursSwapped = false;
            } else {

                // Mirror of the branch above: each field receives the opposite file, and the dice
                // faces come from loadDiceImagesAlt.
                whiteChecker = Image.createImage("/black.png");
                blackChecker = Image.createImage("/white.png");
                blackCube = Image.createImage("/wc.png");
                whiteCube = Image.createImage("/bc.png");
                whiteDiceBackdrop = Image.createImage("/BackgammonDiceBLK.png");
                blackDiceBackdrop = Image.createImage("/BackgammonDiceWht.png");
                whiteRollButton = Image.createImage("/roll_B.png");
                blackRollButton = Image.createImage("/roll_W.png");
                doubleWhite = Image.createImage("/double_black.png");
                doubleBlack = Image.createImage("/double_white.png");
                doubleNoWhite = Image.createImage("/doubleNo_black.png");
                doubleNoBlack = Image.createImage("/doubleNo_white.png");

                cellScale = 2;
                diceSize = 9 * cellScale;
                diceHalf = diceSize / 2;
                loadDiceImagesAlt();
                coloursSwapped = true;
            }



        } catch (Exception ex) {
            // Any failing createImage ends this method early, leaving the remaining fields with
            // whatever they held before; the error is only printed.
            System.out.println("changeCheckerColor>>" + ex);
        }
    }

    /**
     * Cuts each six-face sheet into 20 by 20 images taken every 21 pixels along the top row.
     * Callers index the arrays with the die value minus one, so the value must lie between 1 and
     * 6.
     */
    private void loadDiceImages() {
        try {

            blackDiceFaces = new Image[6];

            whiteDiceFaces = new Image[6];

            Image b1 = Image.createImage("/dice-white.png");
            // Face k starts at x = 21 * k: the sixth face starts at 105 and ends at 124, so each
            // sheet must be at least 125 pixels wide.
            whiteDiceFaces[0] = Image.createImage(b1, 0, 0, 20, 20, 0);
            whiteDiceFaces[1] = Image.createImage(b1, 21, 0, 20, 20, 0);
            whiteDiceFaces[2] = Image.createImage(b1, 42, 0, 20, 20, 0);
            whiteDiceFaces[3] = Image.createImage(b1, 63, 0, 20, 20, 0);
            whiteDiceFaces[4] = Image.createImage(b1, 84, 0, 20, 20, 0);
            whiteDiceFaces[5] = Image.createImage(b1, 105, 0, 20, 20, 0);



            Image b2 = Image.createImage("/dice-black.png");
            blackDiceFaces[0] = Image.createImage(b2, 0, 0, 20, 20, 0);
            blackDiceFaces[1] = Image.createImage(b2, 21, 0, 20, 20, 0);
            blackDiceFaces[2] = Image.createImage(b2, 42, 0, 20, 20, 0);
            blackDiceFaces[3] = Image.createImage(b2, 63, 0, 20, 20, 0);
            blackDiceFaces[4] = Image.createImage(b2, 84, 0, 20, 20, 0);
            blackDiceFaces[5] = Image.createImage(b2, 105, 0, 20, 20, 0);




        } catch (Exception ex) {
            System.out.println("CreateDicesImages1>>" + ex);
        }
    }

    /**
     * Same slicing as loadDiceImages with the sheets exchanged, so whiteDiceFaces is cut from the
     * dark sheet and blackDiceFaces from the light one.
     */
    private void loadDiceImagesAlt() {
        try {

            blackDiceFaces = new Image[6];

            whiteDiceFaces = new Image[6];

            Image b2 = Image.createImage("/dice-white.png");
            blackDiceFaces[0] = Image.createImage(b2, 0, 0, 20, 20, 0);
            blackDiceFaces[1] = Image.createImage(b2, 21, 0, 20, 20, 0);
            blackDiceFaces[2] = Image.createImage(b2, 42, 0, 20, 20, 0);
            blackDiceFaces[3] = Image.createImage(b2, 63, 0, 20, 20, 0);
            blackDiceFaces[4] = Image.createImage(b2, 84, 0, 20, 20, 0);
            blackDiceFaces[5] = Image.createImage(b2, 105, 0, 20, 20, 0);


            Image b1 = Image.createImage("/dice-black.png");
            whiteDiceFaces[0] = Image.createImage(b1, 0, 0, 20, 20, 0);
            whiteDiceFaces[1] = Image.createImage(b1, 21, 0, 20, 20, 0);
            whiteDiceFaces[2] = Image.createImage(b1, 42, 0, 20, 20, 0);
            whiteDiceFaces[3] = Image.createImage(b1, 63, 0, 20, 20, 0);
            whiteDiceFaces[4] = Image.createImage(b1, 84, 0, 20, 20, 0);
            whiteDiceFaces[5] = Image.createImage(b1, 105, 0, 20, 20, 0);


        } catch (Exception ex) {
            System.out.println("CreateDicesImages2>>" + ex);
        }
    }

    /**
     * Builds a fresh three-image array on every call; the Graphics argument is not used. drawMenu
     * is its only caller in this class, so arrowImages stays null until a menu has been drawn, and
     * drawHoverPoint needs element 2 for positions 26 and 27.
     */
    private void loadArrowImages(Graphics g) {

        arrowImages = new Image[3];
        try {
            arrowImages[0] = Image.createImage("/BackgammonArrow.png");
            arrowImages[1] = Image.createImage("/BackgammonArrow1.png");
            arrowImages[2] = Image.createImage("/BackgammonArrow2.png");


        } catch (IOException ioE) {
            ioE.printStackTrace();
        }


    }

    /**
     * Like loadArrowImages, this replaces helpImages with a new two-element array on each call.
     * drawMenu calls it before the help screen draws element 1 on page 0 and element 0 on page 1.
     */
    void loadHelpImages(Graphics g) {

        helpImages = new Image[2];
        try {
            helpImages[0] = Image.createImage("/a1s.png");
            helpImages[1] = Image.createImage("/a2s.png");

        } catch (IOException ioE) {
            ioE.printStackTrace();
        }


    }

    /**
     * Draws all checkers for the current {@link BoardState}.
     *
     * @param state board state (not used, its fields are static)
     * @param g targeted graphics context
     * @param sideHint point whose bar checker starts the move animation
     * @param unused not used
     */
    public void drawCheckers(BoardState state, Graphics g, int sideHint, int unused) {
        // Draws four groups from BoardState.cells: the 24 points, the bar stacks in cells[24] and
        // cells[25], and the bear-off stacks in cells[27] and cells[26]. In between it converts a
        // pending animFrom/animTo pair into pixel start and target positions for
        // drawMovingChecker. Points 0 to 11 stack downward from the top edge and points 12 to 23
        // stack upward from the bottom.
        int pointIndex, pointColor;
        byte n;
        int checkerX, checkerY;
        int b, x, barX;
        for (pointIndex = 0; pointIndex < 24; ++pointIndex) {
            int count = BoardState.cells[pointIndex];



            // The sign of a cell picks the artwork: positive counts draw whiteChecker, negative
            // counts draw blackChecker with the absolute value as the count, and empty points are
            // skipped.
            if (count > 0) {
                n = (byte) count;
                pointColor = 0xE5E5EB;
            } else {
                if (count < 0) {
                    n = (byte) (0 - count);
                    pointColor = 0x083a0B;
                } else {
                    continue;
                }
            }
            // Points 0 to 11 run right to left along the top row and 12 to 23 left to right along
            // the bottom. With the 240-pixel numbers, point 0 gives 5 + 11 * 15 + 0 - 15 = 155,
            // and point 23 gives 5 + 11 * 15 + 0 - 14 = 156.
            if (pointIndex < 12) {
                x = (gap + (11 - pointIndex) * pointSpacing + (halfPoint - halfChecker) - 15);
            } else {
                x = (gap + (pointIndex - 12) * pointSpacing + (halfPoint - halfChecker) - 14);
            }
            // Points 0 to 5 and 18 to 23 lie past the bar, so they are pushed right by two gaps
            // plus the bar. Point 0 becomes 155 + 16 = 171 and point 23 becomes 156 + 15 = 171,
            // then both become 170 after the next step and share one column.
            if (pointIndex < 6) {
                x += gap * 2 + barWidth + 2;
            } else if (pointIndex > 17) {
                x += gap * 2 + barWidth + 1;
            }

            x = x - 1;





            stackOffsetX = 0;
            stackOffsetY = 0;

            // tall stacks are squeezed so they stay inside the point
            if (n > 5) {

                // Stacks of more than five checkers stay roughly five checkers tall. With 10
                // checkers the shift is 15 - 75 / 10 = 8 per checker, so each checker advances 15
                // - 8 = 7 pixels instead of 15. The shift is negative on the top row because that
                // stack grows downward.
                if (pointIndex > 11) {
                    stackOffsetY = checkerHeight - (checkerHeight * 5 / n);
                } else {
                    stackOffsetY = -(checkerHeight - (checkerHeight * 5 / n));
                }


            }

            for (b = 0; b < n; ++b) {


                int stackY;
                // A bottom-row checker b sits (b + 1) heights above the bottom gap; a top-row
                // checker b sits b heights below the top gap plus a fixed 50 pixels.
                if (pointIndex > 11) {
                    stackY = (boardHeight - gap - (b + 1) * checkerHeight);
                } else {
                    stackY = (gap + b * checkerHeight + 50);
                }
                // The accumulated squeeze is applied before it grows, so the first checker of
                // every stack is never shifted.
                int y = stackY + stackOffsetX;
                stackOffsetX += stackOffsetY;
                // the top checker of the point being moved is drawn by the animation instead
                if (!(BoardState.liftedPoint == pointIndex && GameState.moveAnimating && b == n - 1)) {
                    // The colour constant set above only tags which image to use; it is never set
                    // as a drawing colour.
                    if (pointColor == 0xE5E5EB) {
                        g.drawImage(whiteChecker, x + game.offsetX, y - game.offsetY, 0);
                    } else {
                        g.drawImage(blackChecker, x + game.offsetX, y - game.offsetY, 0);
                    }
                }
            }
        }


        // Runs only while both ends of a move are pending. Each end is reset to -1 as soon as its
        // pixel position is stored, so a stored position is not overwritten on later frames.
        if (BoardState.animFrom != -1 && BoardState.animTo != -1) {
            for (pointIndex = 0; pointIndex < 24; ++pointIndex) {
                int setX = 0;
                int setY;
                byte checkerValue = 0;


                // Only the two points involved in the move are positioned, using the same column
                // formula as the drawing loop above.
                if (pointIndex == BoardState.animFrom || pointIndex == BoardState.animTo) {

                    if (pointIndex < 12) {
                        setX = (gap + (11 - pointIndex) * pointSpacing + (halfPoint - halfChecker) - 15);
                    } else {
                        setX = (gap + (pointIndex - 12) * pointSpacing + (halfPoint - halfChecker) - 14);
                    }
                    if (pointIndex < 6) {
                        setX += gap * 2 + barWidth + 2;
                    } else if (pointIndex > 17) {
                        setX += gap * 2 + barWidth + 1;
                    }

                    setX = setX - 1;

                    // setY is the slot whose index equals the point's current count, one past the
                    // last drawn checker. On the bottom row with 2 checkers that is 255 - 5 - 3 *
                    // 15 - 1 = 204.
                    if (BoardState.cells[pointIndex] < 0) {
                        checkerValue = (byte) (-BoardState.cells[pointIndex]);
                    } else {
                        checkerValue = BoardState.cells[pointIndex];
                    }

                    if (pointIndex > 11) {
                        setY = (boardHeight - gap - (checkerValue + 1) * checkerHeight - 1);
                    } else {
                        setY = (gap + (checkerValue) * checkerHeight + 50);
                    }

                    // Stacks with more than four checkers are squeezed, so the animation starts
                    // from a fixed height instead of a per-checker slot: 175 on the bottom row,
                    // 118 on the top. The +20 on x is taken off again when drawMovingChecker draws
                    // the checker.
                    if (pointIndex == BoardState.animFrom && BoardState.animFrom != -1) {
                        if (pointIndex > 11 && checkerValue > 4) {
                            movingY = 175;
                            dragY = setY;
                        } else if (pointIndex < 12 && checkerValue > 4) {
                            movingY = 118;
                            dragY = setY;
                        } else {
                            movingY = setY;
                            dragY = setY;
                        }
                        movingX = setX + 20;
                        dragX = setX + 20;
                        BoardState.animFrom = -1;
                    }

                    // The destination is 16 pixels nearer the stack's base than setY, or the same
                    // fixed 175 or 118 when the stack already holds more than four.
                    if (pointIndex == BoardState.animTo && BoardState.animTo != -1) {
                        targetX = setX + 20;
                        if (pointIndex > 11) {
                            if (checkerValue > 4) {
                                targetY = 175;
                            } else {
                                targetY = setY + 16;
                            }
                        } else {
                            if (checkerValue > 4) {
                                targetY = 118;
                            } else {
                                targetY = setY - 16;
                            }
                        }
                        BoardState.animTo = -1;
                    }
                }

            }
            // A destination of 27 or 26 matches no point in the loop, so it is handled here on the
            // bear-off stacks. With 3 pieces already in cells[27], the target y is 54 + 12 - 5 =
            // 61; the bottom stack is mirrored upward from barBottomY.
            if (BoardState.animTo == 27) {
                targetX = barTopX + 20;
                targetY = barTopY + BoardState.cells[27] * 4 - 5;
                BoardState.animTo = -1;


            } else if (BoardState.animTo == 26) {
                targetX = barBottomX + 20;
                targetY = barBottomY - BoardState.cells[26] * 4 - 5;
                BoardState.animTo = -1;
            }
        }
        // Column of the bar stacks, centred on the board: (204 - 15) >> 1 = 94, drawn at 94 - 15 =
        // 79 after the shift below.
        barX = (innerWidth - checkerHeight) >> 1;

        // cells[24] is drawn with whiteChecker down from the top gap and cells[25] with
        // blackChecker up from the bottom, both in the bar column.
        byte checkerCount = BoardState.cells[24];
        if (checkerCount > 0) {

            for (int i = 0; i < checkerCount; ++i) {
                checkerX = barX;
                checkerY = gap + i * checkerHeight;

                // While a bar checker of this side is moving with animation on, its last checker
                // is drawn at the animation target instead of in the bar. The one-pixel nudge
                // depends on whether the target lies above or below the middle row at 144.
                if (BoardState.whiteBarMove && i == checkerCount - 1 && GameState.animationEnabled) {
                    if (targetY < 144) {
                        g.drawImage(whiteChecker, targetX - 20 + game.offsetX, targetY + 1 - game.offsetY, 0);
                    } else {
                        g.drawImage(whiteChecker, targetX - 20 + game.offsetX, targetY - 1 - game.offsetY, 0);
                    }
                } else {
                    g.drawImage(whiteChecker, checkerX - 15 + game.offsetX, checkerY + 50 - game.offsetY, 0);
                }
                // After the point loops pointIndex is always 24, so this seeds the animation start
                // from the upper bar whenever sideHint is 24. It runs once per checker, so the
                // last checker wins: checker i gives x 98 and y 53 + 15 * i.
                if (pointIndex == sideHint) {
                    movingX = checkerX + 4;
                    movingY = checkerY + 48;
                    dragX = checkerX + 4;
                    dragY = checkerY + 48;
                }
            }

        }
        n = BoardState.cells[25];


        if (n > 0) {
            for (int i = 0; i < n; ++i) {
                checkerX = barX;
                checkerY = boardHeight - gap - (i + 1) * checkerHeight;
                if (BoardState.blackBarMove && i == n - 1 && GameState.animationEnabled) {
                    if (targetY < 144) {
                        g.drawImage(blackChecker, targetX - 20 + game.offsetX, targetY + 1 - game.offsetY, 0);
                    } else {
                        g.drawImage(blackChecker, targetX - 20 + game.offsetX, targetY - 1 - game.offsetY, 0);
                    }
                } else {
                    g.drawImage(blackChecker, checkerX - 15 + game.offsetX, checkerY - 1 - game.offsetY, 0);
                }
                // Same seeding for the lower bar when sideHint is 25, placed 10 pixels above the
                // checker's slot.
                if (sideHint == 25) {
                    movingX = checkerX + 4;
                    movingY = checkerY - 10;
                    dragX = checkerX + 4;
                    dragY = checkerY - 10;
                }

            }

        }

        // Bear-off stacks are drawn as cube images 4 pixels apart. While a piece is being borne
        // off to this stack, its last image is skipped until bearingOff is cleared on landing.
        n = BoardState.cells[27];

        if (n > 0) {
            for (int i = 0; i < n; ++i) {
                if (BoardState.bearingOff && BoardState.bearOffTop && i == n - 1) {
                } else {
                    g.drawImage(blackCube, barTopX + 1 + game.offsetX, barTopY + i * 4 - game.offsetY, 0);
                }
            }
        }

        // The bottom stack grows upward from barBottomY and hides its top piece during bearing off
        // while bearOffTop is false.
        if (BoardState.cells[26] > 0) {
            for (int i = 0; i < BoardState.cells[26]; ++i) {
                if (BoardState.bearingOff && BoardState.bearOffTop == false && i == BoardState.cells[26] - 1) {
                } else {
                    g.drawImage(whiteCube, barBottomX + game.offsetX, barBottomY - i * 4 - game.offsetY, 0);
                }
            }
        }
    }

    /**
     * Renders an animated checker while it is in motion on the board.
     *
     * @param g graphics context
     * @param unusedX not used
     * @param pointIndex source board point
     * @param unusedY not used
     * @param solver not used
     * @param state not used
     */
    public void drawMovingChecker(Graphics g, int unusedX, int pointIndex, int unusedY, MoveSolver solver, BoardState state) {


        // Advances the animated checker one step per call and draws it, unless animation is off,
        // in which case the move ends at once. The image is chosen by the static movingSide, 1 or
        // 2; other values draw nothing, but the position still advances. BoardState.dragState is
        // cleared on every call.
        if (GameState.animationEnabled) {

            // When bearing off, the target is recalculated every frame from the current size of
            // the chosen stack, overriding what drawCheckers stored.
            if (BoardState.bearingOff) {

                if (BoardState.bearOffTop) {
                    targetX = barTopX + 20;
                    targetY = barTopY + BoardState.cells[27] * 4 - 5;
                } else {
                    targetX = barBottomX + 20;
                    targetY = barBottomY - BoardState.cells[26] * 4 - 5;
                }
            }



            if (movingSide == 1) {
                if (pointIndex == 24 || pointIndex == 25) {
                    g.drawImage(whiteChecker, movingX - 32 + game.offsetX, movingY - game.offsetY, 0);
                } else {
                    g.drawImage(whiteChecker, movingX - 20 + game.offsetX, movingY - game.offsetY, 0);
                }
            }
            if (movingSide == 2) {
                if (pointIndex == 24 || pointIndex == 25) {
                    g.drawImage(blackChecker, movingX - 32 + game.offsetX, movingY - game.offsetY, 0);
                } else {
                    g.drawImage(blackChecker, movingX - 20 + game.offsetX, movingY - game.offsetY, 0);
                }
            }
            // the checker first moves to the middle row, then sideways, then to its target
            int step = 4, middleY = 144;
            // Every phase moves 4 pixels per call and snaps to its goal when it reaches or passes
            // it. Starting from y = 60, phase 0 needs 21 calls to reach 144 exactly; phase 1 then
            // runs until movingX equals targetX.
            switch (animStep) {
                case 0:
                    // Below 148 the checker moves down, otherwise up. A start between 144 and 147
                    // moves past 144 in one step and is snapped back to it.
                    if (movingY < middleY + step) {

                        movingY += step;
                        if (movingY >= middleY) {
                            animStep = animStep + 1;
                            movingY = middleY;
                        }
                    } else if (movingY > middleY - step) {
                        movingY -= step;
                        if (movingY <= middleY) {
                            animStep = animStep + 1;
                            movingY = middleY;
                        }
                    }
                    break;

                case 1:
                    // Moves left whenever movingX is greater than targetX - 4, which includes
                    // starts up to 3 pixels left of the target. Those overshoot and are snapped to
                    // targetX in one step.
                    if (movingX > targetX - step) {
                        movingX -= step;
                        if (movingX <= targetX) {
                            animStep = animStep + 1;
                            movingX = targetX;
                        }
                    } else if (movingX < targetX + step) {
                        movingX += step;
                        if (movingX >= targetX) {
                            animStep = animStep + 1;
                            movingX = targetX;
                        }
                    }
                    break;

                case 2:
                    if (movingY < targetY + step) {
                        movingY += step;
                        if (movingY >= targetY) {


                            // Landing plays sound 1 for a move involving the bar and sound 2
                            // otherwise. It then returns animStep to 0 and clears the lifted
                            // point, the bar flags, moveAnimating and every coordinate, so the
                            // next move starts from zero.
                            if (BoardState.whiteBarMove || BoardState.blackBarMove) {
                                game.state.playSound(1);
                            } else {
                                game.state.playSound(2);
                            }
                            movingY = targetY;
                            animStep = 0;
                            BoardState.liftedPoint = -1;
                            BoardState.whiteBarMove = false;
                            BoardState.blackBarMove = false;
                            GameState.moveAnimating = false;
                            movingX = 0;
                            movingY = 0;
                            targetX = 0;
                            targetY = 0;
                            dragX = 0;
                            dragY = 0;
                            // Bearing off ends with the landing; bearOffTop is also cleared when
                            // it was set.
                            if (BoardState.bearingOff && BoardState.bearOffTop) {
                                BoardState.bearingOff = false;
                                BoardState.bearOffTop = false;
                            } else if (BoardState.bearingOff && BoardState.bearOffTop == false) {
                                BoardState.bearingOff = false;
                            }

                        }
                    } else if (movingY > targetY - step) {
                        // Same landing sequence for a target above the current position.
                        movingY -= step;
                        if (movingY <= targetY) {
                            if (BoardState.whiteBarMove || BoardState.blackBarMove) {
                                game.state.playSound(1);
                            } else {
                                game.state.playSound(2);
                            }
                            movingY = targetY;
                            animStep = 0;
                            BoardState.liftedPoint = -1;
                            BoardState.whiteBarMove = false;
                            BoardState.blackBarMove = false;
                            GameState.moveAnimating = false;
                            movingX = 0;
                            movingY = 0;
                            targetX = 0;
                            targetY = 0;
                            dragX = 0;
                            dragY = 0;
                            if (BoardState.bearingOff && BoardState.bearOffTop) {
                                BoardState.bearingOff = false;
                                BoardState.bearOffTop = false;
                            } else if (BoardState.bearingOff && BoardState.bearOffTop == false) {
                                BoardState.bearingOff = false;
                            }

                        }
                    }
                    break;


            }


        } else {
            // With animation off the move completes immediately with the same sound choice. Every
            // move flag, including both bearing-off flags, is cleared at once; the coordinates are
            // left as they are.
            if (BoardState.whiteBarMove || BoardState.blackBarMove) {
                game.state.playSound(1);
            } else {
                game.state.playSound(2);
            }
            GameState.moveAnimating = false;
            BoardState.liftedPoint = -1;
            BoardState.whiteBarMove = false;
            BoardState.blackBarMove = false;
            BoardState.bearingOff = false;
            BoardState.bearOffTop = false;
        }

        // dragState is cleared on every call, whether or not the checker has landed.
        BoardState.dragState = 0;
    }

    /**
     * Paints blinking frames around the dice that can still be used.
     *
     * @param frames boolean flags indicating which frames to draw
     * @param g graphics context
     */
    public void drawMoveFrames(boolean[][] frames, Graphics g) {
        // Frames sit just above the dice row: 255 - 111 - 4 + 2 = 142. Each is 18 + 2 * 4 = 26
        // pixels tall and 9 + 4 = 13 wide per half.
        int startY = (boardHeight - bottomAreaHeight - highlightMargin) + 2;
        int frameHeight = diceSize + 2 * highlightMargin;

        // Opens the clip to the whole screen in translated coordinates, so the outlines are not
        // cut by an earlier clip.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), game.getWidth(), game.getHeight());



        g.setColor(0x10FF10);
        // frames[d][0] and frames[d][2] mark the left and right halves of die d. When blinkToggle
        // is true all marked halves are drawn; otherwise only halves whose partner flag,
        // frames[d][1] or frames[d][3], is false. Halves with that flag set therefore blink every
        // other call while the rest stay lit.
        if (blinkToggle) {
            if (frames[0][0]) {
                // With centerX 102, die 0's halves start at x 29 and 42 and die 1's at 125 and
                // 138, so the halves of each pair touch 13 pixels apart.
                drawFrame(g, centerX - diceHalf - diceSize - highlightMargin - 42 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight, true);
            }
            if (frames[0][2]) {
                drawFrame(g, centerX - diceSize - 42 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight, false);
            }
            if (frames[1][0]) {
                drawFrame(g, centerX + diceHalf - highlightMargin + 18 + game.offsetX,
                        startY + 1 - game.offsetY, diceHalf + highlightMargin, frameHeight,
                        true);

            }
            if (frames[1][2]) {
                drawFrame(g, centerX + diceSize + 18 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight,
                        false);
            }

        } else {
            if (frames[0][0] && frames[0][1] == false) {
                drawFrame(g, centerX - diceHalf - diceSize - highlightMargin - 42 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight,
                        true);

            }
            if (frames[0][2] && frames[0][3] == false) {
                drawFrame(g, centerX - diceSize - 42 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight, false);
            }
            if (frames[1][0] && frames[1][1] == false) {
                drawFrame(g, centerX + diceHalf - highlightMargin + 18 + game.offsetX,
                        startY + 1 - game.offsetY, diceHalf + highlightMargin, frameHeight, true);

            }
            if (frames[1][2] && frames[1][3] == false) {
                drawFrame(g, centerX + diceSize + 18 + game.offsetX, startY + 1 - game.offsetY,
                        diceHalf + highlightMargin, frameHeight, false);

            }

        }

        // Toggling at the end makes the blink alternate on each call.
        blinkToggle = !blinkToggle;

    }

    /**
     * Draws a rectangular outline used for blinking dice highlights.
     *
     * @param g graphics context
     * @param x left coordinate
     * @param y top coordinate
     * @param w width
     * @param h height
     * @param external true to draw the left edge, false to draw the right edge
     */
    private void drawFrame(Graphics g, int x, int y, int w, int h, boolean external) {

        // Each edge is two pixels thick: top and bottom are drawn once on the rectangle and once
        // one pixel outside it. Only one vertical side is drawn, so a left half (external true)
        // and a right half placed side by side form one closed box with no line between them.
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x - 1, y - 1, x + w, y - 1);

        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x, y + h, x + w, y + h);


        if (external) {
            g.drawLine(x, y, x, y + h - 1);
            g.drawLine(x - 1, y - 1, x - 1, y + h);
        } else {
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
            g.drawLine(x + w, y, x + w, y + h - 1);

        }

    }

    /**
     * Draws both dice with their backdrops.
     *
     * @param state not used
     * @param diceColours colour of each die, 0 for white
     * @param g graphics context
     */
    public void drawDice(BoardState state, int[] diceColours, Graphics g) {

        // Draws die 0 in the left half and die 1 in the right half, each clipped at centerX so a
        // backdrop cannot spill across the middle. A diceColours entry of 0 selects the white
        // artwork and anything else the black. The caller's clip is saved first and restored last.
        int[] savedClip = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(),
            g.getClipHeight()};

        g.setClip(-g.getTranslateX(), -g.getTranslateY(), centerX, game.getHeight());
        if (diceColours[0] == 0) {
            g.drawImage(whiteDiceBackdrop, centerX - 45 - 27 + game.offsetX, boardHeight - bottomAreaHeight - 3 + 3 - game.offsetY, Graphics.TOP | Graphics.LEFT);
            // Die values are looked up minus one, so they must lie between 1 and 6 to index the
            // six faces.
            g.drawImage(whiteDiceFaces[BoardState.dice[0] - 1], centerX - diceSize - diceHalf - 45 + 2 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(blackDiceBackdrop, centerX - 43 - 29 + game.offsetX, boardHeight - bottomAreaHeight - game.offsetY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(blackDiceFaces[BoardState.dice[0] - 1], centerX - diceSize - diceHalf - 45 + 2 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
        }
        // The second clip covers the right half from centerX onward.
        g.setClip(centerX - g.getTranslateX(), -g.getTranslateY(), centerX, game.getHeight());
        if (diceColours[1] == 0) {
            g.drawImage(whiteDiceBackdrop, centerX - 45 - 27 + 78 + 18 + game.offsetX, boardHeight - bottomAreaHeight - game.offsetY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(whiteDiceFaces[BoardState.dice[1] - 1], centerX + diceHalf + 15 + 2 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(blackDiceBackdrop, centerX - 43 + 67 + game.offsetX, boardHeight - bottomAreaHeight - game.offsetY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(blackDiceFaces[BoardState.dice[1] - 1], centerX + diceHalf + 15 + 2 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

    }

    /**
     * Draws the doubling cube showing its current value.
     *
     * @param state not used
     * @param g graphics context
     */
    public void drawDoublingCube(BoardState state, Graphics g) {
        // The owner comes from GameState.cubeOwner: owner 1 uses the white cube and digits, and
        // any other owner the black ones. Both are placed at fixed screen pixels; the current
        // translation is subtracted, so the translation has no effect on their position.
        int face = 0;
        // Counting halvings: a value of 1 or 2 gives face 0 and 64 gives face 5. From 128 up the
        // loop ends without a break and face stays 6. The face number picks a 13-pixel cell at x =
        // face * 13 in the digit strip.
        int value = game.state.cubeValue;
        // index of the cube face: 2 -> 0, 4 -> 1, ...
        for (; face < 6; ++face) {
            value /= 2;

            if (value <= 1) {
                break;
            }
        }


        if (GameState.cubeOwner == 1) {
            g.drawImage(doubleWhite, 99 - g.getTranslateX() + game.offsetX, 149 - g.getTranslateY() - game.offsetY, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 101 - g.getTranslateX() + game.offsetX, 151 - g.getTranslateY() - game.offsetY, doubleNoWhite, face * 13, 0, 13, 13);

        } else {
            g.drawImage(doubleBlack, 99 - g.getTranslateX() + game.offsetX, 149 - g.getTranslateY() - game.offsetY, Graphics.TOP | Graphics.LEFT);



            drawSprite(g, 101 - g.getTranslateX() + game.offsetX, 151 - g.getTranslateY() - game.offsetY, doubleNoBlack, face * 13, 0, 13, 13);


        }

    }

    /**
     * Highlights a specific point (column) under the cursor to help the player.
     *
     * @param state not used
     * @param px board position to highlight
     * @param g graphics context
     */
    public void drawPointHighlight(BoardState state, int px, Graphics g) {
        // Outlines board position px in white: 0 to 23 a point column, 24 and 25 the bar stacks,
        // 26 and 27 a bear-off stack chosen by game status. A negative px draws nothing.
        int y = 0;
        int x = 0;

        g.setColor(255, 255, 255);
        if (px < 0) {
            return;
        }

        g.setColor(-15663344);
        // Columns use the same placement as drawCheckers, centred by (pointSpacing - checkerSpan)
        // / 2, with the top row at y 54 and the bottom row at 172. The outline is one checker
        // image wide and stackScale checker images tall, plus one pixel.
        if (px < 24) {

            if (px < 12) {
                x = gap + (11 - px) * pointSpacing + (pointSpacing - checkerSpan) / 2 - 19;
                y = 54;

            } else {
                x = gap + (px - 12) * pointSpacing + (pointSpacing - checkerSpan) / 2 - 18;
                y = 172;

            }
            if (px < 6) {
                x += gap * 2 + barWidth + 2;
            } else if (px > 17) {
                x += gap * 2 + barWidth + 1;
            }
            if (px > 11) {
                g.setColor(0xFFFFFF);
                g.drawRect(x + game.offsetX, y - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale + 1);
            } else {
                g.setColor(0xFFFFFF);
                g.drawRect(x + game.offsetX, y - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale + 1);
            }




        } else if (px == 24) {
            // The bar outlines are drawn 20 pixels left of the x computed here, at fixed heights:
            // 54 for the upper bar and 173 for the lower one.
            x = centerX - (checkerSpan >> 1) + 2;
            y = maxStackDisplay * checkerHeight + 9;
            g.setColor(0xFFFFFF);
            g.drawRect(x - 20 + game.offsetX, 54 - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale);

        } else if (px == 25) {
            x = (innerWidth - checkerSpan) >> 1;
            y = (boardHeight - maxStackDisplay * checkerHeight - checkerSpan);
            g.setColor(0xFFFFFF);
            g.drawRect(x - 20 + 2 + game.offsetX, 173 - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale);
        } else if (px == 26 || px == 27) {
            g.setColor(255, 255, 255);
            // For the bear-off stacks, game.state.status chooses: 4 outlines the bottom stack, 5
            // the top one, and any other status draws nothing.
            if (game.state.status == 4) {
                g.drawRect(barBottomX, 173 - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale);
            } else if (game.state.status == 5) {
                g.drawRect(barTopX + 1, 54 - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale);
            }
        }

    }

    /**
     * Draws the blinking cursor frame around the hovered point.
     *
     * @param state not used
     * @param px point index
     * @param g graphics context
     */
    public void drawHoverPoint(BoardState state, int px, Graphics g) {
        // Uses the same geometry as drawPointHighlight, but in green and blinking. px is stored in
        // hoverPoint before the early return, so even -1 is recorded. Positions 26 and 27 show
        // arrowImages[2] instead of a frame, which needs drawMenu to have loaded the arrows.
        int y = 0;
        int x = 0;
        this.hoverPoint = px;

        if (px < 0) {
            return;
        }

        // In single-player games with status 5 the whole cursor is shifted by (1, 2). The same
        // condition undoes the shift at the end, and the early return above comes before the
        // shift.
        if (game.state.status == 5 && GameMidlet.twoPlayerMode == false) {
            g.translate(1, 2);
        }

        g.setColor(0x10FF10);
        if (px < 24) {

            if (px < 12) {
                x = gap + (11 - px) * pointSpacing + (pointSpacing - checkerSpan) / 2 - 19;
                y = 54 - 0;

            } else {
                x = gap + (px - 12) * pointSpacing + (pointSpacing - checkerSpan) / 2 - 18;
                y = 172;

            }
            if (px < 6) {
                x += gap * 2 + barWidth + 2;
            } else if (px > 17) {
                x += gap * 2 + barWidth + 1;
            }
            if (px > 11) {
                g.setColor(0x10FF10);
                // While no point is selected, the frame blinks with the shared hoverBlink cycle of
                // 0 to 15: on the bottom row it shows when the counter is 7 to 15, on the top row
                // only 11 to 15. Once GameState.selectedPoint is set it stays lit.
                if (GameState.selectedPoint != -1 || hoverBlink > 6) {
                    g.drawRect(x + game.offsetX, y - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale + 1);
                }
            } else {
                g.setColor(0x10FF10);
                if (GameState.selectedPoint != -1 || hoverBlink > 10) {
                    g.drawRect(x + game.offsetX, y - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale + 1);
                }

            }



        } else if (px == 24) {
            x = centerX - (checkerSpan >> 1) + 2;
            y = maxStackDisplay * checkerHeight + 9;
            g.setColor(0x10FF10);
            if (GameState.selectedPoint != -1 || hoverBlink > 6) {
                g.drawRect(x - 20 + game.offsetX, 54 - game.offsetY, whiteChecker.getWidth(), whiteChecker.getHeight() * stackScale);
            }
        } else if (px == 25) {
            x = (innerWidth - checkerSpan) >> 1;
            y = (boardHeight - maxStackDisplay * checkerHeight - checkerSpan);
            g.setColor(0x10FF10);
            if (GameState.selectedPoint != -1 || hoverBlink > 6) {
                g.drawRect(x - 20 + 2 + game.offsetX, 173 - game.offsetY, whiteChecker.getWidth() - 1, whiteChecker.getHeight() * stackScale);
            }
        } else if (px == 26 || px == 27) {
            // The arrow sits near the right edge at mid height: x = 204 - 5 - 13 = 186 and y =
            // (255 - 8) / 2 + 7 = 130.
            x = innerWidth - gap - 13;
            y = (boardHeight - checkerSpan) >> 1;
            y += 7;

            g.drawImage(arrowImages[2], x + game.offsetX, y - game.offsetY, Graphics.TOP | Graphics.LEFT);

        }
        // The counter advances on every call with px of 0 or more; after passing 15 it starts
        // again from 0.
        hoverBlink++;

        if (hoverBlink > 15) {
            hoverBlink = 0;
        }


        if (game.state.status == 5 && GameMidlet.twoPlayerMode == false) {
            g.translate(-1, -2);
        }


    }

    /**
     * Shows which legal moves are available by drawing small blinking markers at the target points.
     *
     * @param total number of entries in {@code moves}; entry 0 is skipped
     * @param unused not used
     * @param moves target points
     * @param g graphics context
     */
    public void drawPossibleMoves(int total, int unused, byte[] moves, Graphics g) {
        // Draws a short red bar for each target in moves[1] to moves[total - 1]: targets 0 to 11
        // and 27 at y 50, all others at y 330. Markers show only while a checker is selected and
        // for 6 of every 11 calls of the moveBlink cycle. Their coordinates are not shifted by
        // game.offsetX.
        int x = 0;
        int i;
        byte target;
        try {
            g.setColor(0xFF0000);

            for (i = 1; i < total; ++i) {
                target = moves[i];
                x = 0;

                if (target < 24) {
                    if (target < 12) {
                        // Same column placement as the cursor, without its fixed left shift; the
                        // marker subtracts 15 or 16 when it is drawn.
                        x = gap + (11 - target) * pointSpacing + (pointSpacing - checkerSpan) / 2;
                    } else {
                        x = gap + (target - 12) * pointSpacing + (pointSpacing - checkerSpan) / 2;
                    }
                    if (target < 6) {
                        x += gap * 2 + barWidth + 2;
                    } else if (target > 17) {
                        x += gap * 2 + barWidth + 1;
                    }
                }

                // Bear-off targets use the stack anchors: 26 gives x = 201 + 17 = 218, so the
                // marker starts at 203.
                if (target == 26) {
                    x = barBottomX + 17;
                } else if (target == 27) {
                    x = barTopX + 17;
                }

                if (GameState.selectedPoint != -1 && moveBlink < 6) {
                    if (target > 11 && target != 27) {
                        g.fillRect(x - 15, 330, 10, 3);
                    } else {
                        g.fillRect(x - 16, 50, 10, 3);
                    }
                }

            }
            // Counts calls even when no marker is drawn, so the blink phase keeps running while
            // nothing is selected.
            moveBlink++;

            if (moveBlink > 10) {
                moveBlink = 0;
            }


        } catch (Exception ex) {
            System.out.println("err in DrawPossibleMovesMark>>" + ex);
        }

    }

    /**
     * Displays a turn-related status message.
     *
     * @param msg status text
     * @param g graphics context
     */
    public void drawStatus(String msg, Graphics g) {
        // Only forwards to drawTurnMessage.
        drawTurnMessage(msg, g);
    }

    /**
     * Displays an overlay announcing a completed game.
     *
     * @param msg not used
     * @param g graphics context
     */
    public void drawWinMessage(String msg, Graphics g) {
        // The win sound plays once, because the static flag is cleared right after it; later
        // frames of the same overlay stay silent. The text shows game.state.winnerName and
        // winPoints centred near x 120.
        if (GameMidlet.winSoundPending) {
            game.state.playSound(4);
            GameMidlet.winSoundPending = false;
        }
        // Positions subtract the current translation, so the overlay lands on the same screen
        // pixels whatever translation is in effect.
        g.drawImage(skipMessage, 120 - g.getTranslateX() - 24 / 2 + game.offsetX, 200 - g.getTranslateY() + 42 - game.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xFFFFFF);
        g.drawString(game.state.winnerName + " wins ", 120 - g.getTranslateX() - 2 + game.offsetX, 200 - g.getTranslateY() + 60 / 2 - game.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(" " + game.state.winPoints + " point ", 120 - g.getTranslateX() - 5 + game.offsetX, 200 - g.getTranslateY() + 18 + 64 / 2 - game.offsetY, Graphics.BOTTOM | Graphics.HCENTER);


    }

    /**
     * Displays match result information along with the current score.
     *
     * @param msg not used
     * @param g graphics context
     */
    public void drawMatchWin(String msg, Graphics g) {


        // Like drawWinMessage, this plays the win sound once, then draws a soft button and the
        // overlay.
        if (GameMidlet.winSoundPending) {
            game.state.playSound(4);
            GameMidlet.winSoundPending = false;
        }
        drawSprite(g, 0 + 1 - g.getTranslateX() + game.offsetX, 381 - g.getTranslateY() - 1 - game.offsetY, menuButtons, 0, 140, 65, 19);

        g.drawImage(skipMessage, 120 - g.getTranslateX() - 24 / 2 + game.offsetX, 200 - g.getTranslateY() + 42 - game.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        int loserScore = 0, winnerScore = 0;
        // The player is the winner once playerScore reaches matchPoints. Otherwise the opponent is
        // named "Player" in two-player mode or "AI" against the computer, and the scores are
        // swapped so the winner's score is printed first.
        if (GameState.playerScore >= GameState.matchPoints) {
            // A player name with no characters is shown as "Noname". messageText is a field, so
            // the last winner's name stays in it after the call.
            if (game.playerName.compareTo("") == 0) {
                messageText = "Noname";
            } else {
                messageText = game.playerName;
            }
            winnerScore = GameState.playerScore;
            loserScore = GameState.opponentScore;
        } else {
            if (GameMidlet.twoPlayerMode) {
                messageText = "Player";
            } else {
                messageText = "AI";
            }
            winnerScore = GameState.opponentScore;
            loserScore = GameState.playerScore;
        }
        g.setColor(0xFFFFFF);
        g.drawString(messageText + " wins ", 120 - g.getTranslateX() - 5 + game.offsetX, 200 - g.getTranslateY() + 60 / 2 - game.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("the match ", 120 - g.getTranslateX() - 10 + game.offsetX, 200 - g.getTranslateY() + 18 + 60 / 2 - game.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("Score : " + winnerScore + " to " + loserScore, 120 - g.getTranslateX() - 10 + game.offsetX, 200 - g.getTranslateY() + 18 + 18 + 30 - game.offsetY, Graphics.BOTTOM | Graphics.HCENTER);

    }

    /**
     * Renders turn indicators and transient messages shown during gameplay.
     *
     * @param msg message text
     * @param g graphics context
     */
    public void drawTurnMessage(String msg, Graphics g) {

        // Shifts the translation by (-1, -2) when status is 4 or in two-player mode. The shift is
        // not reversed here, so it stays on g for whatever the caller draws afterwards.
        if (game.state.status == 4 || GameMidlet.twoPlayerMode) {
            g.translate(-1, -2);
        }
        // These checks compare references, so they match only when the caller passes the same
        // interned literal, not a string built with equal text. A match ends the move animation;
        // the white message clears BoardState.whiteCanMove, and the black one sets
        // GameState.turnDone.
        if (msg == "White can't move") {
            GameState.moveAnimating = false;
            BoardState.whiteCanMove = false;
        }
        if (msg == "Black can't move") {
            GameState.moveAnimating = false;
            GameState.turnDone = true;
        }


        // The navigation key picture is a 115 by 95 cell taken from (2, 37) of its sheet.
        drawSprite(g, 42, 275, navigationKey, 2, 37, 115, 95);


        // Clears at most one pressed-key flag per call, in the order up, down, left, right, and
        // asks the game to repaint.
        if (game.upKeyPressed) {
            game.upKeyPressed = false;
            game.repaint();
        } else if (game.downKeyPressed) {
            game.downKeyPressed = false;
            game.repaint();
        } else if (game.leftKeyPressed) {
            game.leftKeyPressed = false;
            game.repaint();
        } else if (game.rightKeyPressed) {
            game.rightKeyPressed = false;
            game.repaint();
        }
        // The hint appears only while GameState.showMessageHint is set; in single-player games it
        // also needs currentPlayer to be something other than 2.
        if (GameState.showMessageHint) {
            if (GameMidlet.twoPlayerMode || BoardState.currentPlayer != 2) {

                // blinking hint button
                if (helpTimer < 30) {
                    drawSprite(g, 0 + 1 - g.getTranslateX(), (321 - 43) - g.getTranslateY() - 0, menuButtons, 0, 220, 65, 19);
                } else if (helpTimer > 35) {
                    helpTimer = 0;
                }

                helpTimer++;
            }
        }

    }

    /**
     * Draws the board background image.
     *
     * @param g graphics context
     */
    public void drawBackground(Graphics g) {
        // Drawn at the origin with no offset, unlike most other elements.
        g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the roll buttons below the board.
     *
     * @param msg not used
     * @param g graphics context
     */
    public void drawRollButtons(String msg, Graphics g) {

        // Draws the left soft button, then two roll buttons with backdrops. On turn 0 one of each
        // colour is shown; otherwise status 4 or 18 shows two white ones, status 5 or 19 two black
        // ones, and any other status only the soft button. Every path sets GameState.turnDone, and
        // rollDone is set only by the two status branches.
        drawSprite(g, 0 + 1 - g.getTranslateX(), panelHeight - 20, menuButtons, 0, 80, 65, 19);

        if (GameState.turn == 0) {
            g.drawImage(whiteDiceBackdrop, centerX - 45 - 27 + 1 + game.offsetX, boardHeight - bottomAreaHeight - 3 + 3 + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(blackDiceBackdrop, centerX - 43 + 67 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);

            g.drawImage(blackRollButton, centerX + diceHalf + 15 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);
            g.drawImage(whiteRollButton, centerX - diceSize - diceHalf - 45 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);
        } else {
            // Status 4 or 18 shows two white roll buttons, one at each die position.
            if (game.state.status == 4 || game.state.status == 18) {
                g.drawImage(whiteDiceBackdrop, centerX - 45 - 27 + 1 + game.offsetX, boardHeight - bottomAreaHeight - 3 + 3 + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(whiteDiceBackdrop, (centerX - 45 - 27) + 78 + 18 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(whiteRollButton, centerX - diceSize - diceHalf - 45 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);
                g.drawImage(whiteRollButton, (centerX + diceHalf) + 15 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);

                // This branch falls through to the shared turnDone and repaint at the end.
                GameState.rollDone = true;

            } else if (game.state.status == 5 || game.state.status == 19) {

                // Status 5 or 19 uses the black artwork in both positions and returns early after
                // setting both flags.
                g.drawImage(blackDiceBackdrop, centerX - 43 - 29 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(blackDiceBackdrop, centerX - 43 + 67 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 - game.offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(blackRollButton, centerX - diceSize - diceHalf - 45 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);
                g.drawImage(blackRollButton, centerX + diceHalf + 15 + 2 + 1 + game.offsetX, boardHeight - bottomAreaHeight + 2 + 2 - game.offsetY, 0);
                GameState.rollDone = true;
                GameState.turnDone = true;
                this.repaint();
                return;

            } else {
                GameState.turnDone = true;
                this.repaint();
                return;
            }

        }
        GameState.turnDone = true;
        this.repaint();

    }

    /**
     * Paints the menu soft button.
     *
     * @param msg not used
     * @param g graphics context
     */
    public void drawMenuButton(String msg, Graphics g) {

        // Shifted by game.offsetX, but, like the other soft buttons, placed at panelHeight - 20
        // regardless of offsetY.
        drawSprite(g, 0 + 1 - g.getTranslateX() + game.offsetX, panelHeight - 20, menuButtons, 0, 100, 65, 19);



    }

    /**
     * Draws pip counts, scores, player labels, the double button and the turn indicator.
     *
     * @param msg not used
     * @param g graphics context
     */
    public void drawGameHud(String msg, Graphics g) {
        // Draws the pip counts, the score boxes "score/matchPoints", the name labels, the double
        // soft button and the blinking turn arrow. The row at y 34 to 35 shows the opponent's
        // values and the row at y 257 the player's.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xE5E3D3);

        g.drawString("" + GameState.topPipCount, 110 + game.offsetX, 34 + 0 - game.offsetY, 0);
        g.drawString("" + GameState.bottomPipCount, 110 + game.offsetX, 257 - game.offsetY, 0);
        drawSprite(g, 75 + game.offsetX, 35 - game.offsetY, buttonSheetA, 1, 41, 37, 19);
        drawSprite(g, 75 + game.offsetX, 257 - game.offsetY, buttonSheetA, 1, 41, 37, 19);

        // Without a player name, a sprite label is drawn instead of text.
        if (game.playerName.compareTo("") == 0) {
            drawSprite(g, 10 + game.offsetX, 257 - game.offsetY, buttonSheetA, 1, 81, 64, 17);
        } else {
            g.drawString(game.playerName, 10 + 3 + game.offsetX, 257 - game.offsetY, 0);
        }

        // The opponent label is one of two sprite cells, chosen by GameState.opponentHuman.
        if (GameState.opponentHuman) {
            drawSprite(g, 10 + game.offsetX, 35 - game.offsetY, buttonSheetA, 1, 1, 47, 19);
        } else {
            drawSprite(g, 10 + game.offsetX, 35 - game.offsetY, buttonSheetA, 1, 22, 21, 17);
        }

        // The double button uses sprite row 40 while a double request is pending (doubleRequest
        // not -1) and row 60 otherwise; status 22 hides row 60. In single-player games
        // doubleAllowed is cleared here whenever currentPlayer is not 1, so drawing the HUD also
        // changes that flag.
        if ((GameState.doubleAllowed && BoardState.currentPlayer == 1) || (GameState.doubleAllowed && GameMidlet.twoPlayerMode)) {

            if (GameState.doubleRequest != -1) {
                drawSprite(g, (panelWidth - 0) - 65 - 1 + game.offsetX, panelHeight - 20, menuButtons, 0, 40, 65, 19);
            } else if (game.state.status != 22) {
                drawSprite(g, (panelWidth - 0) - 65 - 1 + game.offsetX, panelHeight - 20, menuButtons, 0, 60, 65, 19);
            }

        } else {
            if (game.state.status != 22) {
                drawSprite(g, (panelWidth - 0) - 65 - 1 + game.offsetX, panelHeight - 20, menuButtons, 0, 60, 65, 19);
            }
            GameState.doubleAllowed = false;
        }


        drawSprite(g, 142 + game.offsetX, 257 - game.offsetY, buttonSheetA, 1, 62, 47, 17);

        drawSprite(g, 142 + game.offsetX, 35 - game.offsetY, buttonSheetA, 1, 62, 47, 17);
        g.drawString(" " + GameState.opponentScore + "/" + GameState.matchPoints, 184 + game.offsetX, 34 - game.offsetY, 0);
        g.drawString(" " + GameState.playerScore + "/" + GameState.matchPoints, 184 + game.offsetX, 257 - game.offsetY, 0);


        if (GameState.turn == 1) {

            // arrowBlink counts up on each call for turns 1 and 2 and resets after 15. The arrow
            // shows while the counter is below 10, but not during a move animation or with status
            // 16 or 17. Turn 1 draws it beside the bottom row and turn 2 beside the top; other
            // turn values leave the counter untouched.
            arrowBlink++;


            if (arrowBlink < 10) { //blinking effect
                if (!GameState.moveAnimating && !(game.state.status == 16) && !(game.state.status == 17)) {
                    drawSprite(g, 0 + game.offsetX, 258 - game.offsetY, arrowImage, 16, 25, 15, 17);
                }
            }
            if (arrowBlink > 15) {
                arrowBlink = 0;
            }
        } else if (GameState.turn == 2) {

            arrowBlink++;


            if (arrowBlink < 10) { //blinking effect
                if (!GameState.moveAnimating && !(game.state.status == 16) && !(game.state.status == 17)) {
                    drawSprite(g, 0 + game.offsetX, 35 - game.offsetY, arrowImage, 16, 25, 15, 17);
                }
            }
            if (arrowBlink > 15) {
                arrowBlink = 0;
            }
        }

    }

    /**
     * Draws the modal dialogs (resign, resume, options, help, stats, etc.) for
     * the selected menu screen.
     *
     * @param buttonsOnly render only the bottom buttons
     * @param items the rows of the list
     * @param optionValues option values per group
     * @param selected selected index, -95 for the exit question
     * @param selectedValues assigned option value indices
     * @param levelNames the level names that title the statistics pages
     * @param unused not used
     * @param g graphics context
     */
    public void drawMenu(boolean buttonsOnly, String[] items, String[][] optionValues, int selected, byte[] selectedValues,
                     String[][] levelNames, int[] unused, Graphics g) {

        // Draws one modal screen, chosen by comparing items with the game's menu arrays using ==,
        // so the caller must pass the same array object, not a copy. selected -95 shows the exit
        // question instead. Arrow and help images are reloaded on every call, and menuFont is
        // captured once, from the font g holds on the first call.
        int y = 45;
        loadArrowImages(g);
        loadHelpImages(g);
        if (menuFont == null) {
            menuFont = g.getFont();
            fontHeight = menuFont.getHeight();
        }

        // Every menu uses the small bold monospace font; height is its line height and is used
        // only by the help layout.
        Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(boldFont);
        final int height = boldFont.getHeight();


        System.out.println("in render menu " + (items == game.optionsMenu));


        // The exit and yes/no dialogs centre dialogImage on the 240 by 400 bounds and label the
        // soft keys Yes on the left and No on the right.
        if (selected == -95) { //exit confirm
            g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xE5E3D3);
            g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, (screenBoundsY - dialogImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xE5E3D3);
            String confirmText = "Are you sure want to exit?";
            g.drawString(confirmText, 120 - boldFont.charsWidth(confirmText.toCharArray(), 0, confirmText.length()) / 2, 200 - boldFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0 + game.offsetX, 440 - 66, arrowImage, 0, 0, panelWidth, 25);

            g.drawString("Yes", 0 + 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("No", panelWidth - 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            // resumeMenu and resignConfirmMenu are both yes/no questions; the resign one moves its
            // dialog 12 pixels down and ignores game.offsetX for it.
            if (items == game.resumeMenu) {
                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xE5E3D3);
                g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, (screenBoundsY - dialogImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xE5E3D3);
                g.drawString("Last game has", (panelWidth >> 1) + game.offsetX, 200 - 70, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("not finished.", (panelWidth >> 1) + game.offsetX, 200 - 50, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("Continue ?", (panelWidth >> 1) + game.offsetX, 200 - 30, Graphics.BOTTOM | Graphics.HCENTER);

                drawSprite(g, 0 + game.offsetX, 440 - 66, arrowImage, 0, 0, 240, 25);
                g.drawString("Yes", 0 + 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("No", panelWidth - 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (items == game.resignConfirmMenu) {
                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xE5E3D3);
                g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2, (screenBoundsY - dialogImage.getHeight()) / 2 + 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("Would you like", (panelWidth >> 1) + game.offsetX, 200 - 50, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString(" to resign.", (panelWidth >> 1) + game.offsetX, 200 - 20, Graphics.BOTTOM | Graphics.HCENTER);
                drawSprite(g, 0 + game.offsetX, 440 - 66, arrowImage, 0, 0, panelWidth, 25);
                g.drawString("Yes", 0 + 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("No", panelWidth - 2 + game.offsetX, panelHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (items == game.helpMenu) {
                // Help fills the panel with a solid colour and shows page helpPage: pages 0 and 1
                // have text and a picture, and any other value shows only the title and Back.
                y = (114 - items.length * height) / 2;
                g.setColor(0xA76A15);
                g.fillRect(0 + game.offsetX, 0, panelWidth, panelHeight);
                drawSprite(g, 0 + game.offsetX, 440 - 66, arrowImage, 0, 0, 480, 25);
                drawSprite(g, 0 + game.offsetX, 0, arrowImage, 0, 0, 240, 25);
                g.setColor(0xE5E3D3);
                g.drawString("Help", (panelWidth >> 1) + game.offsetX, 4, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xE5E3D3);
                switch (helpPage) {
                    case 0: {
                        g.drawString("*To start a new match,press", 5 + game.offsetX, 30, 0);
                        g.drawString(" the'Start' button;", 5 + game.offsetX, 45, 0);
                        g.drawString("*To roll the dices,press the", 5 + game.offsetX, 65, 0);
                        g.drawString(" 'Roll' button;", 5 + game.offsetX, 80, 0);
                        g.drawString("*To make a move,first use the", 5 + game.offsetX, 100, 0);
                        g.drawString(" arrow key to move cursor", 5 + game.offsetX, 115, 0);
                        g.drawString(" over a checker and press the", 5 + game.offsetX, 130, 0);
                        g.drawString(" 'Move' button to select it.", 5 + game.offsetX, 145, 0);
                        g.drawString(" Then go to the desired the", 5 + game.offsetX, 160, 0);
                        g.drawString(" new postion and press the", 5 + game.offsetX, 175, 0);
                        g.drawString(" 'Move' button again to", 5 + game.offsetX, 190, 0);
                        g.drawString(" complete your move.", 5 + game.offsetX, 205, 0);
                        g.drawString("*To undo press button", 5 + game.offsetX, 225, 0);
                        g.drawString(" before the end of your turn", 5 + game.offsetX, 240, 0);
                        g.drawString("*To double,press the 'menu'", 5 + game.offsetX, 260, 0);
                        g.drawString(" button and select 'Double'", 5 + game.offsetX, 275, 0);
                        g.drawImage(helpImages[1], panelWidth >> 1, 302, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                        g.drawString("*To resign a game or a match,", 5 + game.offsetX, 30, 0);
                        g.drawString(" press the 'Menu'button", 5 + game.offsetX, 45, 0);
                        g.drawString(" and,select 'Resign'", 5 + game.offsetX, 60, 0);
                        g.drawString("*To change the option,press", 5 + game.offsetX, 80, 0);
                        g.drawString(" 'Menu'button and select ", 5 + game.offsetX, 95, 0);
                        g.drawString(" 'Options' Use left and right", 5 + game.offsetX, 110, 0);
                        g.drawString(" arrow Keys to change the", 5 + game.offsetX, 125, 0);
                        g.drawString(" selected option. Some options", 5 + game.offsetX, 140, 0);
                        g.drawString(" can't be changed while", 5 + game.offsetX, 155, 0);
                        g.drawString(" a match is in progress.", 5 + game.offsetX, 170, 0);
                        g.drawImage(helpImages[0], panelWidth >> 1, 302, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                    default:
                        break;


                }
                g.drawString("Back", panelWidth - 5 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.setFont(boldFont);
                // y is first centred for the list: with 6 rows and a 13-pixel font, (400 - 6 * 18)
                // / 2 = 146. Most branches below replace it.
                y = (screenBoundsY - items.length * (fontHeight + 5)) / 2;

                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xE5E3D3);

                // buttonsOnly draws just the two soft buttons, marks the menu active, sets
                // pendingAnimation and returns; a full draw clears pendingAnimation instead.
                if (buttonsOnly) {

                    menuActive = true;
                    pendingAnimation = true;
                    g.setColor(0xE5E3D3);
                    drawSprite(g, 0 + 1 - g.getTranslateX() + game.offsetX, panelHeight - 20, menuButtons, 0, 160, 65, 19);
                    drawSprite(g, (panelWidth - 0) - 65 - 1 + game.offsetX, panelHeight - 20, menuButtons, 0, 60, 65, 19);

                }
                if (buttonsOnly) {
                    return;
                } else {
                    pendingAnimation = false;
                }



                g.setColor(0x880000F0);
                // options screen
                if (items == game.optionsMenu) {
                    menuActive = true;
                    g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                    drawSprite(g, 0, 0, arrowImage, 0, 0, panelWidth, 29);
                    drawSprite(g, 0, 374, arrowImage, 0, 0, 240, 25);
                    g.setColor(0xE5E3D3);
                    g.drawString("0ptions", (panelWidth >> 1) + game.offsetX, 4, Graphics.TOP | Graphics.HCENTER);
                    g.setColor(0xE5E3D3);

                    g.drawString("Save", 5 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString("Cancel", panelWidth - 5 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);

                    g.setColor(0xE5E3D3);

                    // Options rows start at y 45 and step by the menu font height plus one. The
                    // selected row is brighter and gets arrow sprites; the last two rows get only
                    // the right arrow.
                    y = 45;
                    fontHeight = (menuFont.getHeight() + 1);
                    for (int row = 0; row < items.length; ++row) {
                        g.setColor(0xE5E3D3);
                        if (row == selected) {


                            g.setColor(0xFFFFFF);
                            // the last two rows have no left arrow
                            if (row == items.length - 1 || row == items.length - 2) {
                                drawSprite(g, 193 + game.offsetX, y + 5, arrowImage, 16, 25, 15, 17);

                            } else {

                                drawSprite(g, 112 + game.offsetX, y + 5, arrowImage, 0, 25, 15, 17);
                                drawSprite(g, 193 + game.offsetX, y + 5, arrowImage, 16, 25, 15, 17);
                            }

                        } else {
                            g.setColor(0xABA693);
                        }
                        g.drawString(items[row],
                                panelWidth - 200 + game.offsetX, y, Graphics.TOP | Graphics.LEFT);
                        // Row 2 shows matchPoints and row 5 levelSetting directly; other rows look
                        // up the chosen value in optionValues.
                        if (row == 2) {
                            g.drawString("" + GameState.matchPoints, panelWidth - 85 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                        } else if (row == 5) {
                            g.drawString("" + GameState.levelSetting, panelWidth - 85 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            // Rows 0, 1, 3, 4 and 6 print optionValues[row][selectedValues[row]]
                            // centred at panelWidth - 80; rows past 6 print no value.
                            switch (row) {
                                case 0:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 1:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 2:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 3:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 4:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 5:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case 6:
                                    g.drawString(optionValues[row][selectedValues[row]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    // Row 6 also prints row 7's value at the same position, so
                                    // optionValues and selectedValues need at least 8 entries.
                                    g.drawString(optionValues[row + 1][selectedValues[row + 1]], panelWidth - 80 + game.offsetX, y, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                default:
                                    break;
                            }
                        }
                        y += fontHeight;


                    }


                    // Key-flag handling below matches drawTurnMessage: at most one flag is cleared
                    // per call.
                    drawSprite(g, 54 + 8, 275, navigationKey, 2, 37, 115, 95);

                    if (game.upKeyPressed) {
                        game.upKeyPressed = false;
                        game.repaint();
                    } else if (game.downKeyPressed) {
                        game.downKeyPressed = false;
                        game.repaint();
                    } else if (game.leftKeyPressed) {
                        game.leftKeyPressed = false;
                        game.repaint();
                    } else if (game.rightKeyPressed) {
                        game.rightKeyPressed = false;
                        game.repaint();
                    }
                } // resign
                else if (items == game.resignMenu) {
                    g.setFont(boldFont);
                    fontHeight = menuFont.getHeight();
                    // The resign list is centred, then drawn 100 pixels higher: with 4 rows and a
                    // 13-pixel font, y = (400 - 72) / 2 + 5 = 169, so the first row is drawn at
                    // 69.
                    y = (screenBoundsY - items.length * (fontHeight + 5)) / 2;
                    y = y + 5;

                    g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawSprite(g, 0, 374, arrowImage, 0, 0, 240, 25);



                    g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, 0, Graphics.TOP | Graphics.LEFT);

                    g.setColor(0xE5E3D3);

                    g.drawString("Resign", 0 + 4 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                    drawSprite(g, 0, 0, arrowImage, 0, 0, 240, 25);

                    g.drawString("Resign", (panelWidth >> 1) + game.offsetX, 4, Graphics.TOP | Graphics.HCENTER);
                    g.setColor(0xE5E3D3);

                    g.drawString("Cancel", panelWidth - 4 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);


                    for (int row = 0; row < items.length; ++row) {
                        g.setColor(0xE5E3D3);
                        if (row == selected) {
                            g.setColor(0xE5E3D3);
                        } else {
                            g.setColor(0xABA693);
                        }



                        g.drawString(items[row],
                                panelWidth - 190 + game.offsetX, y - 100, Graphics.TOP | Graphics.LEFT);
                        // Rows 0 to 2 show the points for each result times the current cube
                        // value; for example, gammonPoints 2 with the cube at 4 shows 8.
                        if (row == 0) {
                            g.drawString("" + GameState.singlePoints * game.state.cubeValue,
                                    panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                        }
                        if (row == 1) {
                            g.drawString("" + GameState.gammonPoints * game.state.cubeValue,
                                    panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                        }
                        if (row == 2) {
                            g.drawString(" " + GameState.backgammonPoints * game.state.cubeValue,
                                    panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                        }
                        // Row 3 shows matchPoints minus a score: the opponent's in single-player
                        // games and when currentPlayer is 0 or 1 in two-player games, and the
                        // player's when currentPlayer is 2.
                        if (row == 3) {
                            if (GameMidlet.twoPlayerMode == false) {
                                g.drawString("" + (GameState.matchPoints - GameState.opponentScore),
                                        panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                            } else if (BoardState.currentPlayer == 1 || BoardState.currentPlayer == 0) {
                                g.drawString("" + (GameState.matchPoints - GameState.opponentScore),
                                        panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                            } else if (BoardState.currentPlayer == 2) {
                                g.drawString("" + (GameState.matchPoints - GameState.playerScore),
                                        panelWidth - 60 + game.offsetX, y - 100, Graphics.RIGHT | Graphics.TOP);
                            }

                        }
                        y += fontHeight;

                    }
                    drawSprite(g, 54 + 8, 275, navigationKey, 2, 37, 115, 95);
                    if (game.upKeyPressed) {
                        game.upKeyPressed = false;
                        game.repaint();
                    } else if (game.downKeyPressed) {
                        game.downKeyPressed = false;
                        game.repaint();
                    } else if (game.leftKeyPressed) {
                        game.leftKeyPressed = false;
                        game.repaint();
                    } else if (game.rightKeyPressed) {
                        game.rightKeyPressed = false;
                        game.repaint();
                    }

                } //statistics
                else if (items == game.statisticsMenu) {
                    // Statistics shows one difficulty per statsPage (0, 1 or 2 for the easy,
                    // medium and hard counters). Values sit in rows 2 to 4 and 6 to 9 of a
                    // font-height grid starting at y 45.
                    g.setFont(boldFont);
                    fontHeight = menuFont.getHeight();
                    y = 45;
                    g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawSprite(g, 0, 0, arrowImage, 0, 0, 240, 25);
                    g.setColor(0xE5E3D3);

                    g.drawString("Statistics", (panelWidth >> 1) + game.offsetX, 4, Graphics.TOP | Graphics.HCENTER);
                    drawSprite(g, 0 + game.offsetX, 374, arrowImage, 0, 0, 240, 25);
                    drawSprite(g, 0 + game.offsetX, 374, arrowImage, 0, 0, 240, 25);
                    g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, 23, Graphics.TOP | Graphics.LEFT);


                    g.setColor(0xE5E3D3);



                    switch (statsPage) {
                        case 0: {
                            g.drawString("" + GameState.easyPlayed,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 2, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.easyWon,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 3, Graphics.HCENTER | Graphics.TOP);
                            g.drawString(" " + GameState.easyWinRate + "%",
                                    panelWidth - 75 + game.offsetX, y + fontHeight * 4, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.easySingleWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 6, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.easyGammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 7, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.easyBackgammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 8, Graphics.HCENTER | Graphics.TOP);
                            // Row 9 shows the games played on all three difficulties divided by 10
                            // with integer division, so 27 games show 2.
                            g.drawString("" + (GameState.easyPlayed + GameState.mediumPlayed + GameState.hardPlayed) / 10,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 9, Graphics.HCENTER | Graphics.TOP);
                        }
                        break;
                        case 1: {

                            g.drawString("" + GameState.mediumPlayed,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 2, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.mediumWon,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 3, Graphics.HCENTER | Graphics.TOP);
                            g.drawString(" " + GameState.mediumWinRate + "%",
                                    panelWidth - 75 + game.offsetX, y + fontHeight * 4, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.mediumSingleWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 6, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.mediumGammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 7, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.mediumBackgammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 8, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + (GameState.easyPlayed + GameState.mediumPlayed + GameState.hardPlayed) / 10,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 9, Graphics.HCENTER | Graphics.TOP);
                        }
                        break;
                        case 2: {

                            g.drawString("" + GameState.hardPlayed,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 2, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.hardWon,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 3, Graphics.HCENTER | Graphics.TOP);
                            g.drawString(" " + GameState.hardWinRate + "%",
                                    panelWidth - 75 + game.offsetX, y + fontHeight * 4, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.hardSingleWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 6, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.hardGammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 7, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + GameState.hardBackgammonWins,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 8, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("" + (GameState.easyPlayed + GameState.mediumPlayed + GameState.hardPlayed) / 10,
                                    panelWidth - 80 + game.offsetX, y + fontHeight * 9, Graphics.HCENTER | Graphics.TOP);
                        }
                        break;
                        default:
                            break;
                    }
                    // Resets the shared game.offsetX to zero, so this draw and every later one
                    // using it, in any method, is unshifted until it is set again.
                    game.offsetX = 0;
                    g.setColor(0xE5E3D3);

                    g.drawString("Close", panelWidth - 3 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);

                    fontHeight = menuFont.getHeight();
                    y = 90;

                    drawSprite(g, 110, y - 1 - 40, arrowImage, 0, 25, 15, 17);
                    drawSprite(g, 195, y - 1 - 40, arrowImage, 16, 25, 15, 17);

                    // The page title levelNames[0][statsPage] is drawn on the same line as the
                    // first label, y 50, between arrows at y 49; the labels then step by one font
                    // height.
                    g.drawString(levelNames[0][statsPage], panelWidth - 80 + game.offsetX, y - 40, Graphics.TOP
                            | Graphics.HCENTER);
                    g.setColor(0xABA693);


                    for (int row = 0; row < items.length; ++row) {

                        g.drawString(items[row],
                                panelWidth - 200 + game.offsetX, y - 40, Graphics.TOP | Graphics.LEFT);

                        y += fontHeight;

                    }
                    drawSprite(g, 54 + 8, 275, navigationKey, 2, 37, 115, 95);

                    if (game.upKeyPressed) {
                        game.upKeyPressed = false;
                        game.repaint();
                    } else if (game.downKeyPressed) {
                        game.downKeyPressed = false;
                        game.repaint();
                    } else if (game.leftKeyPressed) {
                        game.leftKeyPressed = false;
                        game.repaint();
                    } else if (game.rightKeyPressed) {
                        game.rightKeyPressed = false;
                        game.repaint();
                    }
                } else {

                    // Other lists draw nothing more while menuActive is false; titleImage has
                    // already been drawn at that point.
                    if (menuActive == false) {
                        return;
                    }
                    y = 45;

                    g.drawImage(dialogImage, (screenBoundsX - dialogImage.getWidth()) / 2 + game.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xE5E3D3);
                    drawSprite(g, 0, 374, arrowImage, 0, 0, 240, 25);

                    // The about screen has only a Cancel key and fixed text lines; every other
                    // list gets Ok, Cancel and the navigation-key picture.
                    if (items != game.aboutMenu) {
                        g.drawString("Ok", 0 + 4 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawString("Cancel", panelWidth - 4 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                        drawSprite(g, 54 + 8, 275, navigationKey, 2, 37, 115, 95);
                        if (game.upKeyPressed) {
                            game.upKeyPressed = false;
                            game.repaint();
                        } else if (game.downKeyPressed) {
                            game.downKeyPressed = false;
                            game.repaint();
                        } else if (game.leftKeyPressed) {
                            game.leftKeyPressed = false;
                            game.repaint();
                        } else if (game.rightKeyPressed) {
                            game.rightKeyPressed = false;
                            game.repaint();
                        }
                    } else {

                        drawSprite(g, 0, 0, arrowImage, 0, 0, 240, 25);
                        g.drawString("About", (panelWidth >> 1) + game.offsetX, 4, Graphics.TOP | Graphics.HCENTER);
                        drawSprite(g, 0, 374, arrowImage, 0, 0, 240, 25);

                        g.drawString("Cancel", panelWidth - 4 + game.offsetX, panelHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                        g.drawString("Backgammon Pro", (panelWidth >> 1) + game.offsetX, 110, Graphics.TOP | Graphics.HCENTER);

                        g.drawString("Version:1.0.0", (panelWidth >> 1) + game.offsetX, 110 + 20, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("Developed by:", (panelWidth >> 1) + game.offsetX, 110 + 40, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("Sample Games Inc.", (panelWidth >> 1) + game.offsetX, 110 + 60, Graphics.TOP | Graphics.HCENTER);

                    }



                    // List rows start at x 90 and y 45 and step by fontHeight, using whatever
                    // value the last menu branch left in it.
                    for (int row = 0; row < items.length; ++row) {
                        if (row == selected) {
                            g.setColor(0xE5E3D3);
                        } else {
                            g.setColor(0xABA693);
                        }

                        g.drawString(items[row],
                                90 + game.offsetX, y, Graphics.TOP | Graphics.LEFT);
                        y += fontHeight;

                    }


                }
            }
        }

    }

    /**
     * Kept empty because all drawing occurs via the explicit draw methods.
     *
     * @param g graphics context
     */
    public void paint(Graphics g) {
    }

    /**
     * Draws a portion of a source sprite strip.
     *
     * @param g graphics context
     * @param x destination x
     * @param y destination y
     * @param img source sprite strip
     * @param offx horizontal offset within the strip
     * @param offy vertical offset within the strip
     * @param w sprite width
     * @param h sprite height
     */
    public void drawSprite(Graphics g, int x, int y, Image img, int offx, int offy,
                       int w, int h) {
        // Clips to the destination rectangle and draws the whole image shifted by (offx, offy), so
        // only the w by h cell appears. The clip is then reset to the full 240 by 400 area,
        // replacing any clip the caller had set. A caller that needs its own clip must set it
        // again after each sprite.
        try {
            g.setClip(x, y, w, h);
            g.drawImage(img, x - offx, y - offy, 0);
            g.setClip(0, 0, screenBoundsX, screenBoundsY);
        } catch (Exception ex) {
            System.out.println("exception in get Image: " + ex);
        }
    }
}
