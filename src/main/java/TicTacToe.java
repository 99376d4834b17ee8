/*
 * Runs a five-in-a-row game on a 20 by 20 grid between the user and the computer, launched from an
 * applet button into its own window. init builds the sound checkbox and the play button; the
 * button calls startGame, which opens the frame, loads images and clips, clears the board and
 * starts a thread that calls update about ten times a second. update renders the back buffer,
 * detects a win or a full board, and lets makeCompsTurn answer when it is not the player's turn.
 * Mouse clicks on the board panel place the player's mark or, after a game ends, start the next
 * one. Board state lives in cells and the turn flags, which the loop thread and the event thread
 * share through the synchronized update and mouseClicked.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Acts as its own listener for the play button, board clicks and window events, and as the
 * Runnable behind the game loop.
 */
public class TicTacToe extends Applet
	implements Runnable, ActionListener, MouseListener, WindowListener
{
	// misc. applet components
	Button bPlay;
	/**
	 * Read at each startGame; when it is unchecked no clips are loaded and no sound plays for that
	 * window.
	 */
	Checkbox cbSound;

	// game modes
	boolean playing;

	/**
	 * Runs run(); it is created in startGame and stopped in windowClosing.
	 */
	Thread mainThread;
	/**
	 * Window holding the board panel; its size is read again on each update to re-centre the
	 * panel.
	 */
	Frame fMain;
	/**
	 * Board panel, 401 pixels square; mouse clicks on it drive the player's moves, and its
	 * graphics receive the back buffer.
	 */
	Panel pMain;

	/**
	 * Loop counters shared by every board scan and by renderTable, which uses them as pixel
	 * coordinates. A scan must not call another scan inside its loop. update and mouseClicked are
	 * synchronized, so the loop thread and the event thread never scan at once.
	 */
	int xPos, yPos;

	/**
	 * Screen size, used only to centre the frame when a game window opens.
	 */
	static Dimension scrDim;

	// back buffer holding the game board
	Image biTmp;
	/**
	 * After startGame, gfx draws onto the board panel and gTmp draws into the back buffer biTmp,
	 * which update copies to gfx in one call each tick.
	 */
	Graphics gfx, gTmp;

	/**
	 * Width and height of one cell in pixels; with 20 cells the grid spans 400 pixels plus one for
	 * the closing line, hence the recurring +1.
	 */
	static final int CELL_SIZE = 20;

	/**
	 * Board size in cells; the pattern scans bound their offsets by these, so xPos <= HORZ_CELLS-5
	 * keeps xPos+4 within 0..19.
	 */
	static final int HORZ_CELLS = 20;
	static final int VERT_CELLS = 20;

	/**
	 * Indexed [column][row]; each entry holds one of the *_VALUE constants below.
	 */
	char[][] cells;

	/**
	 * True when the player moves first this game. The first mover always places crosses, so this
	 * flag also decides which symbol belongs to whom; mouseClicked flips it for each new game.
	 */
	boolean plrsFirstTurn;
	/**
	 * True while the program waits for the player's click; signCell flips it after each mark it
	 * places.
	 */
	boolean plrsTurn;
	/**
	 * Set by update when someone wins or the board fills; it stops computer moves and turns the
	 * next click into a new game.
	 */
	boolean gameOver;

	/**
	 * Only this value counts as free; every pattern scan treats all other values, marked ones
	 * included, as occupied.
	 */
	static final char EMPTY_VALUE = 0;

	static final char CROSS_VALUE = 1;
	static final char ZERO_VALUE = 2;
	/**
	 * The marked values replace the five winning cells so renderCellsContent draws them with the
	 * highlighted images.
	 */
	static final char CROSSMARKED_VALUE = 4;
	static final char ZEROMARKED_VALUE = 5;

	/**
	 * Recomputed each tick by checkForVictory while a game runs, so the result of the last game is
	 * overwritten as soon as the next one starts; it stays fixed once gameOver is set.
	 */
	char winner;

	static final char NOBODY_WON = 0;
	static final char PLAYER_WON = 1;
	static final char COMP_WON   = 2;

	/**
	 * End-of-game pictures drawn at the top-left of the back buffer; iPeace also serves as the
	 * frame icon.
	 */
	Image iPeace;
	Image iWon;
	Image iLost;

	/**
	 * Mark images, each scaled to 19 by 19 pixels so it fits between a cell's grid lines.
	 */
	Image iCross;
	Image iZero;
	Image iCrossMarked;
	Image iZeroMarked;

	/**
	 * Loaded only when sound was enabled at startGame; otherwise they stay null, and every play or
	 * stop is guarded by sndIsPlayed or sndIsPlaying.
	 */
	AudioClip acPeace;
	AudioClip acWon;
	AudioClip acLost;
	AudioClip acMove;

	/**
	 * sndIsPlayed mirrors the checkbox at game start. sndIsPlaying makes the end-of-game clip play
	 * once per finished game instead of on every tick, and it is cleared, stopping the clips, once
	 * a new game is under way.
	 */
	boolean sndIsPlaying, sndIsPlayed;

	/**
	 * Counts the player's clicks during their turns since the last new game, including clicks on
	 * occupied cells; the winning score is divided by it.
	 */
	int numOfMoves;
	/**
	 * Set only when the player wins, to 10000 or 15000 divided by numOfMoves, and shown on the win
	 * screen.
	 */
	int score;

	// applet initialization
	public void init()
	{
		playing = false;

		sndIsPlaying = false;
		sndIsPlayed = false;

		// Allocated once; later games reuse it through resetTable.
		cells = new char[HORZ_CELLS][VERT_CELLS];

		numOfMoves = 0;
		// The player moves first in the first game.
		plrsFirstTurn = true;
		plrsTurn = true;
		gameOver = false;
		winner = NOBODY_WON;
		score = 0;

		cbSound = new Checkbox("Sound");
		bPlay = new Button("Play Now!");
		bPlay.addActionListener(this);

		// Two rows: the checkbox above the button.
		setLayout(new GridLayout(2, 1));

		add(cbSound);

		add(bPlay);

		// get bg color rgb values and set color
		int red   = Integer.parseInt(getParameter("bgRed"));
		// Integer.parseInt throws NumberFormatException if bgRed, bgGreen or bgBlue is missing or
		// not a number, and Color rejects values outside 0..255, so init needs all three
		// parameters set correctly.
		int green = Integer.parseInt(getParameter("bgGreen"));
		int blue  = Integer.parseInt(getParameter("bgBlue"));
		setBackground(new Color(red, green, blue));
	}

	/**
	 * Runs when the play button is clicked and no game window is open. It builds the window, shows
	 * a loading message, starts fetching images and clips, clears the board, and only then starts
	 * the loop thread, because update uses fMain, pMain, gfx and the back buffer from its first
	 * tick.
	 */
	public void startGame()
	{
		// The sound choice is fixed for the life of this window; toggling the checkbox later has
		// no effect until a new window opens.
		sndIsPlayed = cbSound.getState();

		fMain = new Frame("TicTacToe v1.0 [www.game-site.example]");
		pMain = new Panel();

		fMain.addWindowListener(this);
		pMain.addMouseListener(this);

		scrDim = getToolkit().getScreenSize();

		// Centres a 500 by 500 frame; on a 1920 by 1080 screen its corner lands at (710, 290).
		fMain.setBounds(scrDim.width/2 - 250, scrDim.height/2 - 250, 500, 500);
		// A null layout lets the panel keep the exact bounds set here and in update.
		fMain.setLayout(null);
		fMain.add(pMain);
		// Centres the 401-pixel panel: (500 - 401) / 2 = 49 pixels from the frame's left and top.
		pMain.setBounds((fMain.size().width - (HORZ_CELLS*CELL_SIZE + 1))/2,
						(fMain.size().height - (VERT_CELLS*CELL_SIZE + 1))/2,
						HORZ_CELLS*CELL_SIZE + 1, VERT_CELLS*CELL_SIZE + 1);
		fMain.setBackground(Color.black);
		pMain.setBackground(Color.black);
		fMain.show();

		// Paints the frame and the panel black directly; gfx is then reassigned to the panel and
		// keeps that role for update.
		gfx = fMain.getGraphics();
		gfx.setColor(Color.black);
		gfx.fillRect(0, 0, fMain.size().width, fMain.size().height);

		gfx = pMain.getGraphics();
		gfx.setColor(Color.black);
		gfx.fillRect(0, 0, pMain.size().width, pMain.size().height);

		// The loading text is drawn straight onto the panel, centred with the font metrics, until
		// the first update copies the back buffer over it.
		gfx.setColor(new Color(0.33f, 0.33f, 0.89f));

		Font f = new Font("Verdana", Font.BOLD, 24);
		gfx.setFont(f);
		FontMetrics m = gfx.getFontMetrics(f);

		String s = "loading...";
		gfx.drawString(s, (pMain.size().width - m.stringWidth(s))/2,
						  (pMain.size().height - m.getHeight())/2);

		fMain.repaint();

		// try to load icons
		iPeace = getImage(getCodeBase(), "peace.jpg");
		// getImage returns at once while the image loads in the background, so early frames may
		// draw nothing for it; the loop redraws every tick, so images appear once they are loaded.
		iWon = getImage(getCodeBase(), "won.jpg");
		iLost = getImage(getCodeBase(), "lost.jpg");

		iCross = getImage(getCodeBase(), "cross.gif");
		iZero = getImage(getCodeBase(), "zero.gif");
		iCrossMarked = getImage(getCodeBase(), "cross_marked.gif");
		iZeroMarked = getImage(getCodeBase(), "zero_marked.gif");

		fMain.setIconImage(iPeace);

		// try to load sounds
		if(sndIsPlayed)
		{
			// Clips are fetched only when sound is on, which is why every later play and stop sits
			// behind sndIsPlayed or sndIsPlaying.
			acLost = getAudioClip(getCodeBase(), "lost.au");
			acWon = getAudioClip(getCodeBase(), "won.au");
			acPeace = getAudioClip(getCodeBase(), "peace.au");
			acMove = getAudioClip(getCodeBase(), "move.au");
		}

		// The back buffer and the board must exist before the thread starts, since the first
		// update draws from both.
		resetTmpImage();

		resetTable();

		// playing keeps the button from starting a second game until windowClosing clears it.
		playing = true;
		mainThread = new Thread(this);
		mainThread.start();
	}

	/**
	 * Loop body of mainThread: it calls update about every 100 ms, so the board redraws and the
	 * computer replies about ten times a second. An interrupt only cuts one sleep short; the loop
	 * ends only when windowClosing stops the thread.
	 */
	public void run()
	{
		while(true)
		{
			update();
			try
			{
				Thread.sleep(100);				// sleep for 100ms
			}
			catch(InterruptedException e) { }
		}
	}

	/**
	 * Replaces the back buffer with a fresh black image. mouseClicked calls it between games
	 * because update never clears the buffer, so the end-of-game picture and score text would
	 * otherwise stay under the new board.
	 */
	public void resetTmpImage()
	{
		// create backbuffer
		biTmp = createImage(HORZ_CELLS*CELL_SIZE + 1, VERT_CELLS*CELL_SIZE + 1);
		gTmp = biTmp.getGraphics();
		gTmp.setColor(Color.black);
		gTmp.fillRect(0, 0, HORZ_CELLS*CELL_SIZE, VERT_CELLS*CELL_SIZE);
	}

	/**
	 * Empties every cell using the shared counters, then asks the frame to repaint.
	 */
	public void resetTable()
	{
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				cells[xPos][yPos] = EMPTY_VALUE;
			}
		}
		fMain.repaint();
	}

	// update
	public synchronized void update()
	{
		// keep the board centered when the user changes the frame size
		pMain.setBounds((fMain.size().width - (HORZ_CELLS*CELL_SIZE + 1))/2,
						(fMain.size().height - (VERT_CELLS*CELL_SIZE + 1))/2,
						HORZ_CELLS*CELL_SIZE + 1, VERT_CELLS*CELL_SIZE + 1);

		// While the game is over, the matching picture is drawn at the top-left of the buffer on
		// every tick, and the grid and marks are drawn over it afterwards, so the final board
		// stays visible on top of the picture.
		if(gameOver)
		{
			// winner holds one of the three constants; any other value falls through to the loss
			// branch.
			switch(winner)
			{
				case NOBODY_WON:
				{
					gTmp.drawImage(iPeace, 0, 0, null);
					// play sound
					if(!sndIsPlaying && sndIsPlayed)
					{
						acPeace.play();
						sndIsPlaying = true;
					}
				}break;
				case PLAYER_WON:
				{
					gTmp.drawImage(iWon, 0, 0, null);
					gTmp.setFont(new Font("Verdana", Font.BOLD, 18));
					gTmp.setColor(new Color(0.83f, 0.78f, 0.37f));
					// The baseline at y = 401 puts the score text along the bottom edge of the
					// buffer.
					gTmp.drawString("Your score: " + score, 0, (VERT_CELLS*CELL_SIZE + 1));
					// play sound
					if(!sndIsPlaying && sndIsPlayed)
					{
						acWon.play();
						sndIsPlaying = true;
					}
				}break;
				case COMP_WON: default:
				{
					gTmp.drawImage(iLost, 0, 0, null);
					// play sound
					if(!sndIsPlaying && sndIsPlayed)
					{
						acLost.play();
						sndIsPlaying = true;
					}
				}break;
			}
		}
		else
		{
			// Once a new game starts, any clip still playing is stopped; sndIsPlaying only becomes
			// true when sound was enabled, so the clips exist here.
			if(sndIsPlaying)
			{
				acPeace.stop();
				acWon.stop();
				acLost.stop();
				acMove.stop();
				sndIsPlaying = false;
			}
		}

		// Grid first, then marks, then a single copy of the buffer to the panel, so the panel
		// never shows a half-drawn board.
		renderTable();
		renderCellsContent();
		gfx.drawImage(biTmp, 0, 0, null);

		// check for victory
		if(!gameOver)
		{
			// Runs after rendering, so the winning five it marks appears highlighted on the next
			// tick.
			winner = checkForVictory();
		}

		// game ends on a win or when the table is full
		if(winner != NOBODY_WON || !checkFreeCells())
		{
			// A full board with no five is a draw: winner stays NOBODY_WON and the peace picture
			// is shown.
			gameOver = true;

			// The score rewards fewer clicks and pays more for moving second. A win after 8 clicks
			// scores 10000 / 8 = 1250 when the player went first and 15000 / 8 = 1875 when the
			// player went second. It is recomputed on each later tick with the same result.
			if(winner == PLAYER_WON)
			{
				if(plrsFirstTurn)
					score = (10000/numOfMoves);
				else
					score = (15000/numOfMoves);
			}
		}

		// The computer moves in the same tick in which its turn is seen; its mark is drawn on the
		// next tick.
		if(plrsTurn || gameOver)
		{
			// do nothing...
		}
		else
		{
			makeCompsTurn();
		}

	} // update()

	/**
	 * Called from mouseClicked only during the player's turn. The click is mapped to a cell, and a
	 * click on an occupied cell leaves the turn with the player because signCell changes nothing
	 * there.
	 */
	public void makePlrsTurn(int x, int y)
	{
		// The move sound plays on every click, including a click on an occupied cell.
		if(sndIsPlayed)
			acMove.play();

		// Maps pixels to cells; for example, x = 57 gives column 57/20 = 2. The closing grid line
		// at pixel 400 belongs to the last cell.
		x = Math.min(x, HORZ_CELLS*CELL_SIZE - 1);
		y = Math.min(y, VERT_CELLS*CELL_SIZE - 1);
		if(cells[x/CELL_SIZE][y/CELL_SIZE] == EMPTY_VALUE)
		{
			signCell(x/CELL_SIZE, y/CELL_SIZE);
		}
		// Counted even when the click hit an occupied cell, so extra clicks lower the score.
		numOfMoves++;
	}

	/**
	 * Picks the computer's move by trying groups of patterns in a fixed order of urgency, placing
	 * one mark at the first match and returning. The patterns only test cell values for equality,
	 * so the same test completes the computer's own line or blocks the player's. Each group scans
	 * columns from left to right and, within a column, rows from top to bottom, in four
	 * directions: horizontal, vertical, down-right and up-right.
	 */
	public void makeCompsTurn()
	{
		// computer's INTELLECT...

		// complete (or block) a line of five: .xxxx and xxxx.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// The bounds test comes first, so short-circuit evaluation never reads past the
				// board: at xPos = 16, xPos+4 would be 20, but 16 <= 15 fails before any cell is
				// read.
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos] != EMPTY_VALUE &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos] &&
				   cells[xPos+3][yPos] == cells[xPos+4][yPos])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos+4][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos] &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos])
				{
					signCell(xPos+4, yPos);
					return;
				}

				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos+1] != EMPTY_VALUE &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3] &&
				   cells[xPos][yPos+3] == cells[xPos][yPos+4])
				{
					signCell(xPos, yPos);
					return;
				}
				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos+4] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1] &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3])
				{
					signCell(xPos, yPos+4);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3] &&
				   cells[xPos+3][yPos+3] == cells[xPos+4][yPos+4])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos+4][yPos+4] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1] &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3])
				{
					signCell(xPos+4, yPos+4);
					return;
				}

				// Up-right diagonal: rows decrease as columns increase, so yPos >= 4 keeps yPos-4
				// at row 0 or lower down the board.
				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3] &&
				   cells[xPos+3][yPos-3] == cells[xPos+4][yPos-4])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos+4][yPos-4] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1] &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3])
				{
					signCell(xPos+4, yPos-4);
					return;
				}
			}
		}

		// fill the gap in a broken four: xxx.x and x.xxx
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// The gap is at offset 3 or offset 1 of a five-cell window; with equal stones at
				// offsets 0, 1, 2 and 4, the move goes to offset 3.
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos+3][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos] &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+4][yPos])
				{
					signCell(xPos+3, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos+1][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos] &&
				   cells[xPos+3][yPos] == cells[xPos+4][yPos])
				{
					signCell(xPos+1, yPos);
					return;
				}
				// vertical
				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos+3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1] &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+4])
				{
					signCell(xPos, yPos+3);
					return;
				}
				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3] &&
				   cells[xPos][yPos+3] == cells[xPos][yPos+4])
				{
					signCell(xPos, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos+3][yPos+3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1] &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+4][yPos+4])
				{
					signCell(xPos+3, yPos+3);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos+1][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3] &&
				   cells[xPos+3][yPos+3] == cells[xPos+4][yPos+4])
				{
					signCell(xPos+1, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos+3][yPos-3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1] &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+4][yPos-4])
				{
					signCell(xPos+3, yPos-3);
					return;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos+1][yPos-1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3] &&
				   cells[xPos+3][yPos-3] == cells[xPos+4][yPos-4])
				{
					signCell(xPos+1, yPos-1);
					return;
				}
			}
		}

		// fill the middle gap of a broken four: xx.xx
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos+2][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos] &&
				   cells[xPos+1][yPos] == cells[xPos+3][yPos] &&
				   cells[xPos+3][yPos] == cells[xPos+4][yPos])
				{
					signCell(xPos+2, yPos);
					return;
				}

				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1] &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+3] &&
				   cells[xPos][yPos+3] == cells[xPos][yPos+4])
				{
					signCell(xPos, yPos+2);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos+2][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1] &&
				   cells[xPos+1][yPos+1] == cells[xPos+3][yPos+3] &&
				   cells[xPos+3][yPos+3] == cells[xPos+4][yPos+4])
				{
					signCell(xPos+2, yPos+2);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos+2][yPos-2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1] &&
				   cells[xPos+1][yPos-1] == cells[xPos+3][yPos-3] &&
				   cells[xPos+3][yPos-3] == cells[xPos+4][yPos-4])
				{
					signCell(xPos+2, yPos-2);
					return;
				}
			}
		}

		// open three with both ends free: .xxx.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// Both ends of the five-cell window must be free; the left or top end is taken.
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+4][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos] != EMPTY_VALUE &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos])
				{
					signCell(xPos, yPos);
					return;
				}

				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos+4] == EMPTY_VALUE &&
				   cells[xPos][yPos+1] != EMPTY_VALUE &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3])
				{
					signCell(xPos, yPos);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+4][yPos+4] == EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3])
				{
					signCell(xPos, yPos);
					return;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+4][yPos-4] == EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3])
				{
					signCell(xPos, yPos);
					return;
				}
			}
		}

		// fill the gap in a broken three: xx.x and x.xx
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// These are four-cell windows, so the bound is HORZ_CELLS-4: xPos up to 16 keeps
				// xPos+3 at most 19.
				if(xPos <= HORZ_CELLS-4 &&
				   cells[xPos+2][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos] &&
				   cells[xPos+1][yPos] == cells[xPos+3][yPos])
				{
					signCell(xPos+2, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-4 &&
				   cells[xPos+1][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos])
				{
					signCell(xPos+1, yPos);
					return;
				}
				// vertical
				if(yPos <= VERT_CELLS-4 &&
				   cells[xPos][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1] &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+3])
				{
					signCell(xPos, yPos+2);
					return;
				}
				if(yPos <= VERT_CELLS-4 &&
				   cells[xPos][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3])
				{
					signCell(xPos, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos <= VERT_CELLS-4 &&
				   cells[xPos+2][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1] &&
				   cells[xPos+1][yPos+1] == cells[xPos+3][yPos+3])
				{
					signCell(xPos+2, yPos+2);
					return;
				}
				if(xPos <= HORZ_CELLS-4 &&
				   yPos <= VERT_CELLS-4 &&
				   cells[xPos+1][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3])
				{
					signCell(xPos+1, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos >= 3 &&
				   cells[xPos+2][yPos-2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1] &&
				   cells[xPos+1][yPos-1] == cells[xPos+3][yPos-3])
				{
					signCell(xPos+2, yPos-2);
					return;
				}
				if(xPos <= HORZ_CELLS-4 &&
				   yPos >= 3 &&
				   cells[xPos+1][yPos-1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3])
				{
					signCell(xPos+1, yPos-1);
					return;
				}
			}
		}

		// fill the gap between two: x.x
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// Three-cell windows: two equal stones with one free cell between them, and the
				// middle cell is taken.
				if(xPos <= HORZ_CELLS-3 &&
				   cells[xPos+1][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos])
				{
					signCell(xPos+1, yPos);
					return;
				}
				// vertical
				if(yPos <= VERT_CELLS-3 &&
				   cells[xPos][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+2])
				{
					signCell(xPos, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-3 &&
				   yPos <= VERT_CELLS-3 &&
				   cells[xPos+1][yPos+1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos+2])
				{
					signCell(xPos+1, yPos+1);
					return;
				}

				if(xPos <= HORZ_CELLS-3 &&
				   yPos >= 2 &&
				   cells[xPos+1][yPos-1] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+2][yPos-2])
				{
					signCell(xPos+1, yPos-1);
					return;
				}
			}
		}

		// extend a line of three: .xxx and xxx.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// Unlike the open-three group, only the end being filled has to be free.
				if(xPos <= HORZ_CELLS-4 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos] != EMPTY_VALUE &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos] &&
				   cells[xPos+2][yPos] == cells[xPos+3][yPos])
				{
					signCell(xPos, yPos);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   cells[xPos+3][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos] &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos])
				{
					signCell(xPos+3, yPos);
					return;
				}

				if(yPos <= VERT_CELLS-4 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos+1] != EMPTY_VALUE &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2] &&
				   cells[xPos][yPos+2] == cells[xPos][yPos+3])
				{
					signCell(xPos, yPos);
					return;
				}

				if(yPos <= VERT_CELLS-4 &&
				   cells[xPos][yPos+3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1] &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2])
				{
					signCell(xPos, yPos+3);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos <= VERT_CELLS-4 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2] &&
				   cells[xPos+2][yPos+2] == cells[xPos+3][yPos+3])
				{
					signCell(xPos, yPos);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos <= VERT_CELLS-4 &&
				   cells[xPos+3][yPos+3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1] &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2])
				{
					signCell(xPos+3, yPos+3);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos >= 3 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2] &&
				   cells[xPos+2][yPos-2] == cells[xPos+3][yPos-3])
				{
					signCell(xPos, yPos);
					return;
				}

				if(xPos <= HORZ_CELLS-4 &&
				   yPos >= 3 &&
				   cells[xPos+3][yPos-3] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1] &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2])
				{
					signCell(xPos+3, yPos-3);
					return;
				}
			}
		}

		// extend a line of two: .xx and xx.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				if(xPos <= HORZ_CELLS-3 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos] != EMPTY_VALUE &&
				   cells[xPos+1][yPos] == cells[xPos+2][yPos])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-3 &&
				   cells[xPos+2][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos])
				{
					signCell(xPos+2, yPos);
					return;
				}
				// vertical
				if(yPos <= VERT_CELLS-3 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos][yPos+1] != EMPTY_VALUE &&
				   cells[xPos][yPos+1] == cells[xPos][yPos+2])
				{
					signCell(xPos, yPos);
					return;
				}
				if(yPos <= VERT_CELLS-3 &&
				   cells[xPos][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos][yPos+1])
				{
					signCell(xPos, yPos+2);
					return;
				}

				if(xPos <= HORZ_CELLS-3 &&
				   yPos <= VERT_CELLS-3 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos+1] == cells[xPos+2][yPos+2])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-3 &&
				   yPos <= VERT_CELLS-3 &&
				   cells[xPos+2][yPos+2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos+1])
				{
					signCell(xPos+2, yPos+2);
					return;
				}

				if(xPos <= HORZ_CELLS-3 &&
				   yPos >= 2 &&
				   cells[xPos][yPos] == EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] != EMPTY_VALUE &&
				   cells[xPos+1][yPos-1] == cells[xPos+2][yPos-2])
				{
					signCell(xPos, yPos);
					return;
				}
				if(xPos <= HORZ_CELLS-3 &&
				   yPos >= 2 &&
				   cells[xPos+2][yPos-2] == EMPTY_VALUE &&
				   cells[xPos][yPos] != EMPTY_VALUE &&
				   cells[xPos][yPos] == cells[xPos+1][yPos-1])
				{
					signCell(xPos+2, yPos-2);
					return;
				}
			}
		}

		// take a free cell next to any occupied one
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// Fallback when no pattern fits: the first occupied cell found gets a neighbour to
				// its right, below, down-right or up-right, tried in that order. Free cells only
				// to its left or above are left for later occupied cells in the scan to claim.
				if(cells[xPos][yPos] != EMPTY_VALUE)
				{
					if(xPos <= HORZ_CELLS-2 && cells[xPos+1][yPos] == EMPTY_VALUE)
					{
						signCell(xPos+1, yPos);
						return;
					}
					if(yPos <= VERT_CELLS-2 && cells[xPos][yPos+1] == EMPTY_VALUE)
					{
						signCell(xPos, yPos+1);
						return;
					}

					if(xPos <= HORZ_CELLS-2 && yPos <= VERT_CELLS-2 &&
					   cells[xPos+1][yPos+1] == EMPTY_VALUE)
					{
						signCell(xPos+1, yPos+1);
						return;
					}

					if(xPos <= HORZ_CELLS-2 && yPos >= 1 &&
					   cells[xPos+1][yPos-1] == EMPTY_VALUE)
					{
						signCell(xPos+1, yPos-1);
						return;
					}
				}
			}
		}

		// Take cell in center
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				if(cells[xPos][yPos] == EMPTY_VALUE)
				{
					// Reached only when no pattern and no neighbour matched, which on an empty
					// board means the computer's opening move: cell (9, 9) with 20 cells. If (9, 9)
					// is taken, the first free cell that the loop found is taken instead.
					if(cells[HORZ_CELLS/2 - 1][VERT_CELLS/2 - 1] == EMPTY_VALUE)
						signCell(HORZ_CELLS/2 - 1, VERT_CELLS/2 - 1);
					else
						signCell(xPos, yPos);
					return;
				}
			}
		}
	} // makeCompsTurn()

	// returns true if there is free cells on table
	public boolean checkFreeCells()
	{
		// Stops at the first free cell; it returns false only when all 400 cells hold a mark,
		// which update treats as the end of the game.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				if(cells[xPos][yPos] == EMPTY_VALUE)
				{
					return true;
				}
			}
		}
		return false;
	}

	// returns winner
	public char checkForVictory()
	{
		// Treats every cell as the start of a five in the four directions, checking crosses and
		// then zeros, and returns at the first five found. Because the first mover owns crosses,
		// five crosses mean PLAYER_WON when plrsFirstTurn is true and COMP_WON otherwise, and
		// zeros the reverse.
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				// FIVE
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos][yPos] == CROSS_VALUE &&
				   cells[xPos+1][yPos] == CROSS_VALUE &&
				   cells[xPos+2][yPos] == CROSS_VALUE &&
				   cells[xPos+3][yPos] == CROSS_VALUE &&
				   cells[xPos+4][yPos] == CROSS_VALUE)
				{
					// The winning cells are rewritten to marked values so they are drawn
					// highlighted; they still count as occupied for checkFreeCells and the pattern
					// scans.
					cells[xPos][yPos] = CROSSMARKED_VALUE;
					cells[xPos+1][yPos] = CROSSMARKED_VALUE;
					cells[xPos+2][yPos] = CROSSMARKED_VALUE;
					cells[xPos+3][yPos] = CROSSMARKED_VALUE;
					cells[xPos+4][yPos] = CROSSMARKED_VALUE;
					if(plrsFirstTurn)
						return PLAYER_WON;
					else
						return COMP_WON;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   cells[xPos][yPos] == ZERO_VALUE &&
				   cells[xPos+1][yPos] == ZERO_VALUE &&
				   cells[xPos+2][yPos] == ZERO_VALUE &&
				   cells[xPos+3][yPos] == ZERO_VALUE &&
				   cells[xPos+4][yPos] == ZERO_VALUE)
				{
					cells[xPos][yPos] = ZEROMARKED_VALUE;
					cells[xPos+1][yPos] = ZEROMARKED_VALUE;
					cells[xPos+2][yPos] = ZEROMARKED_VALUE;
					cells[xPos+3][yPos] = ZEROMARKED_VALUE;
					cells[xPos+4][yPos] = ZEROMARKED_VALUE;
					if(plrsFirstTurn)
						return COMP_WON;
					else
						return PLAYER_WON;
				}

				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == CROSS_VALUE &&
				   cells[xPos][yPos+1] == CROSS_VALUE &&
				   cells[xPos][yPos+2] == CROSS_VALUE &&
				   cells[xPos][yPos+3] == CROSS_VALUE &&
				   cells[xPos][yPos+4] == CROSS_VALUE)
				{
					cells[xPos][yPos] = CROSSMARKED_VALUE;
					cells[xPos][yPos+1] = CROSSMARKED_VALUE;
					cells[xPos][yPos+2] = CROSSMARKED_VALUE;
					cells[xPos][yPos+3] = CROSSMARKED_VALUE;
					cells[xPos][yPos+4] = CROSSMARKED_VALUE;
					if(plrsFirstTurn)
						return PLAYER_WON;
					else
						return COMP_WON;
				}
				if(yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == ZERO_VALUE &&
				   cells[xPos][yPos+1] == ZERO_VALUE &&
				   cells[xPos][yPos+2] == ZERO_VALUE &&
				   cells[xPos][yPos+3] == ZERO_VALUE &&
				   cells[xPos][yPos+4] == ZERO_VALUE)
				{
					cells[xPos][yPos] = ZEROMARKED_VALUE;
					cells[xPos][yPos+1] = ZEROMARKED_VALUE;
					cells[xPos][yPos+2] = ZEROMARKED_VALUE;
					cells[xPos][yPos+3] = ZEROMARKED_VALUE;
					cells[xPos][yPos+4] = ZEROMARKED_VALUE;
					if(plrsFirstTurn)
						return COMP_WON;
					else
						return PLAYER_WON;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == CROSS_VALUE &&
				   cells[xPos+1][yPos+1] == CROSS_VALUE &&
				   cells[xPos+2][yPos+2] == CROSS_VALUE &&
				   cells[xPos+3][yPos+3] == CROSS_VALUE &&
				   cells[xPos+4][yPos+4] == CROSS_VALUE)
				{
					cells[xPos][yPos] = CROSSMARKED_VALUE;
					cells[xPos+1][yPos+1] = CROSSMARKED_VALUE;
					cells[xPos+2][yPos+2] = CROSSMARKED_VALUE;
					cells[xPos+3][yPos+3] = CROSSMARKED_VALUE;
					cells[xPos+4][yPos+4] = CROSSMARKED_VALUE;
					if(plrsFirstTurn)
						return PLAYER_WON;
					else
						return COMP_WON;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos <= VERT_CELLS-5 &&
				   cells[xPos][yPos] == ZERO_VALUE &&
				   cells[xPos+1][yPos+1] == ZERO_VALUE &&
				   cells[xPos+2][yPos+2] == ZERO_VALUE &&
				   cells[xPos+3][yPos+3] == ZERO_VALUE &&
				   cells[xPos+4][yPos+4] == ZERO_VALUE)
				{
					cells[xPos][yPos] = ZEROMARKED_VALUE;
					cells[xPos+1][yPos+1] = ZEROMARKED_VALUE;
					cells[xPos+2][yPos+2] = ZEROMARKED_VALUE;
					cells[xPos+3][yPos+3] = ZEROMARKED_VALUE;
					cells[xPos+4][yPos+4] = ZEROMARKED_VALUE;
					if(plrsFirstTurn)
						return COMP_WON;
					else
						return PLAYER_WON;
				}

				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos][yPos] == CROSS_VALUE &&
				   cells[xPos+1][yPos-1] == CROSS_VALUE &&
				   cells[xPos+2][yPos-2] == CROSS_VALUE &&
				   cells[xPos+3][yPos-3] == CROSS_VALUE &&
				   cells[xPos+4][yPos-4] == CROSS_VALUE)
				{
					cells[xPos][yPos] = CROSSMARKED_VALUE;
					cells[xPos+1][yPos-1] = CROSSMARKED_VALUE;
					cells[xPos+2][yPos-2] = CROSSMARKED_VALUE;
					cells[xPos+3][yPos-3] = CROSSMARKED_VALUE;
					cells[xPos+4][yPos-4] = CROSSMARKED_VALUE;
					if(plrsFirstTurn)
						return PLAYER_WON;
					else
						return COMP_WON;
				}
				if(xPos <= HORZ_CELLS-5 &&
				   yPos >= 4 &&
				   cells[xPos][yPos] == ZERO_VALUE &&
				   cells[xPos+1][yPos-1] == ZERO_VALUE &&
				   cells[xPos+2][yPos-2] == ZERO_VALUE &&
				   cells[xPos+3][yPos-3] == ZERO_VALUE &&
				   cells[xPos+4][yPos-4] == ZERO_VALUE)
				{
					cells[xPos][yPos] = ZEROMARKED_VALUE;
					cells[xPos+1][yPos-1] = ZEROMARKED_VALUE;
					cells[xPos+2][yPos-2] = ZEROMARKED_VALUE;
					cells[xPos+3][yPos-3] = ZEROMARKED_VALUE;
					cells[xPos+4][yPos-4] = ZEROMARKED_VALUE;
					if(plrsFirstTurn)
						return COMP_WON;
					else
						return PLAYER_WON;
				}
			}
		}
		return NOBODY_WON;
	}

	/**
	 * Places the mark of whoever is to move and passes the turn; on an occupied cell it does
	 * nothing, so the turn stays. The symbol follows move order, not side: a cross when the mover
	 * is also the first mover, a zero otherwise. For example, if the player went second
	 * (plrsFirstTurn false), a computer move (plrsTurn false) gets a cross.
	 */
	public void signCell(int x, int y)
	{
		if(cells[x][y] == EMPTY_VALUE)
		{
			if((plrsFirstTurn && plrsTurn) || (!plrsFirstTurn && !plrsTurn))
				cells[x][y] = CROSS_VALUE;
			else if((plrsFirstTurn && !plrsTurn) || (!plrsFirstTurn && plrsTurn))
				cells[x][y] = ZERO_VALUE;
			if(plrsTurn)
				plrsTurn = false;
			else
				plrsTurn = true;
		}
	}

	/**
	 * Draws each non-empty cell's image inset by one pixel, so a cell in column 3 covers pixels 61
	 * to 79 and the grid lines at 60 and 80 stay visible. Empty cells are left as the buffer
	 * already shows them.
	 */
	public void renderCellsContent()
	{
		for(xPos = 0; xPos < HORZ_CELLS; xPos++)
		{
			for(yPos = 0; yPos < VERT_CELLS; yPos++)
			{
				if(cells[xPos][yPos] == CROSS_VALUE)
				{
					gTmp.drawImage(iCross, xPos*CELL_SIZE + 1, yPos*CELL_SIZE + 1,
						CELL_SIZE-1, CELL_SIZE-1, null);
				}
				else if(cells[xPos][yPos] == ZERO_VALUE)
				{
					gTmp.drawImage(iZero, xPos*CELL_SIZE + 1, yPos*CELL_SIZE + 1,
						CELL_SIZE-1, CELL_SIZE-1, null);
				}
				else if(cells[xPos][yPos] == CROSSMARKED_VALUE)
				{
					gTmp.drawImage(iCrossMarked, xPos*CELL_SIZE + 1, yPos*CELL_SIZE + 1,
						CELL_SIZE-1, CELL_SIZE-1, null);
				}
				else if(cells[xPos][yPos] == ZEROMARKED_VALUE)
				{
					gTmp.drawImage(iZeroMarked, xPos*CELL_SIZE + 1, yPos*CELL_SIZE + 1,
						CELL_SIZE-1, CELL_SIZE-1, null);
				}
			}
		}
	}

	/**
	 * Draws 21 vertical and 21 horizontal lines at 0, 20, ..., 400. The loops reuse the shared
	 * counters as pixel positions, which is why it must not run inside a board scan.
	 */
	public void renderTable()
	{
		// render table
		gTmp.setColor(Color.blue);
		for(xPos = 0; xPos <= HORZ_CELLS*CELL_SIZE; xPos += CELL_SIZE)
		{
			gTmp.drawLine(xPos, 0, xPos, VERT_CELLS*CELL_SIZE);
		}
		for(yPos = 0; yPos <= VERT_CELLS*CELL_SIZE; yPos += CELL_SIZE)
		{
			gTmp.drawLine(0, yPos, HORZ_CELLS*CELL_SIZE, yPos);
		}
	}

	/**
	 * Starts a game only if no game window is open; windowClosing resets playing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == bPlay)
		{
			if(!playing)
			{
				startGame();
			}
		}
	}

	/**
	 * Runs on the event thread; being synchronized with update keeps a click from changing the
	 * board or the shared counters in the middle of a tick.
	 */
	public synchronized void mouseClicked(MouseEvent e)
	{
		if(gameOver)
		{
			// A click after game over starts the next game instead of placing a mark: it clears
			// the buffer and the board, resets the move count and swaps who goes first, so the
			// first move, and the cross with it, alternates between games.
			resetTmpImage();
			resetTable();
			numOfMoves = 0;
			if(plrsFirstTurn)
				plrsFirstTurn = false;
			else
				plrsFirstTurn = true;
			if(plrsFirstTurn)
				plrsTurn = true;
			else
				plrsTurn = false;
			gameOver = false;
		}
		else
		{
			// Clicks during the computer's turn are ignored.
			if(plrsTurn)
				makePlrsTurn(e.getX(), e.getY());
		}
	}

	public void mousePressed(MouseEvent e)
	{

	}

	public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

	public void windowOpened(WindowEvent e) { }
	public void windowClosing(WindowEvent e)
	{
		// Ends the game loop, lets the play button start a game again and closes the window; a
		// later click on the button opens a new window.
		mainThread.stop();
		playing = false;
		fMain.dispose();
	}
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
