/*
 * Tests the TicTacToe applet by standing in for its browser host with a dynamic proxy that serves
 * parameters, the code base, images and audio clips from src/main/applet and records what is
 * loaded and played. Each test gets a fresh applet inside a Frame and drives it by dispatching AWT
 * events straight to its button, board panel and board window, or by writing its fields (cells,
 * numOfMoves, plrsTurn) while its loop thread runs. Because that loop runs on its own thread,
 * tests poll with waitFor instead of asserting at once. Some tests call makeCompsTurn,
 * makePlrsTurn and checkForVictory directly, without a board window. tearDown closes any open
 * board so its loop stops before the page is disposed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TicTacToeTest
{
	/**
	 * The applet's own cell values, used both to build boards and to check them.
	 */
	static final char X = TicTacToe.CROSS_VALUE;
	static final char O = TicTacToe.ZERO_VALUE;

	/**
	 * Plays the host's part: hands init() the page's parameters and answers getCodeBase, getImage
	 * and getAudioClip from src/main/applet, noting each name asked for and each clip played.
	 */
	class Host implements InvocationHandler
	{
		Map<String, String> params = new HashMap<>();
		/**
		 * Vectors are synchronized, because clips record plays from the applet's threads while the
		 * test thread reads these lists.
		 */
		List<String> loaded = new Vector<>();
		List<String> played = new Vector<>();
		// a clip's play waits while the test holds the gate
		Semaphore gate = new Semaphore(1);

		public Object invoke(Object proxy, Method m, Object[] args) throws Exception
		{
			// One handler serves both AppletStub and AppletContext, so calls are told apart by
			// method name only; any other method gets null.
			switch(m.getName())
			{
				case "getParameter": return params.get(args[0]);
				case "getCodeBase": return new File("src/main/applet").toURI().toURL();
				// The proxy implements AppletContext too, so getImage and getAudioClip made
				// through the context come back to this handler.
				case "getAppletContext": return proxy;
				case "getImage":
					// Only the file name is kept, so tests can compare against names such as
					// "won.au".
					loaded.add(new File(((URL)args[0]).getPath()).getName());
					return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
				case "getAudioClip":
					String name = new File(((URL)args[0]).getPath()).getName();
					loaded.add(name);
					// The clip acts only on play; every other call returns null and does nothing.
					return Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] {AudioClip.class}, (clip, call, a) ->
						{
							if(call.getName().equals("play"))
							{
								// The name is recorded before blocking, so a test holding the gate
								// can see that the clip has started.
								played.add(name);
								// Taking and at once returning the single permit passes straight
								// through unless the test holds it, in which case play blocks
								// until the test releases it.
								gate.acquireUninterruptibly();
								gate.release();
							}
							return null;
						});
			}
			return null;
		}
	}

	Host host = new Host();
	AppletStub stub = (AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] {AppletStub.class, AppletContext.class}, host);
	/**
	 * JUnit 4 makes a new test instance per test method, so every test gets its own host, applet
	 * and page.
	 */
	TicTacToe app = new TicTacToe();
	Frame page = new Frame();

	@Before
	public void setUp()
	{
		host.params.put("bgRed", "10");
		host.params.put("bgGreen", "20");
		host.params.put("bgBlue", "30");
		// The stub must be set before init, because init reads the colour parameters through it.
		app.setStub(stub);
		page.add(app);
		app.init();
		// Packing after init lays out the checkbox and button that init adds.
		page.pack();
	}

	@After
	public void tearDown() throws InterruptedException
	{
		// Only an open board has a loop to stop; closing it first keeps the loop from touching a
		// disposed page.
		if(app.playing)
			closeBoard();
		page.dispose();
	}

	// windowClosing stops the loop with Thread.stop(): closing while the loop sleeps keeps it from
	// dying while it holds an AWT lock, which would hang the next window call
	void closeBoard() throws InterruptedException
	{
		waitFor("the loop sleeps", () -> app.mainThread.getState() == Thread.State.TIMED_WAITING);
		// dispatchEvent runs windowClosing on the test thread before returning.
		app.fMain.dispatchEvent(new WindowEvent(app.fMain, WindowEvent.WINDOW_CLOSING));
	}

	void pressPlay()
	{
		// The action is dispatched synchronously, so the board window and loop exist once this
		// returns.
		app.bPlay.dispatchEvent(new ActionEvent(app.bPlay, ActionEvent.ACTION_PERFORMED, "Play Now!"));
	}

	void click(int x, int y)
	{
		// A single click with no modifiers, at coordinates in pMain's own space.
		app.pMain.dispatchEvent(new MouseEvent(app.pMain, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1,
			false));
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms, up to 300 times (about three seconds), then asserts with the given
		// message so a timeout names what was awaited.
		for(int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(what, condition.getAsBoolean());
	}

	// writes mark along a line from (x, y) in steps of (dx, dy): 'x' is a mark, '.' a free cell
	static void line(char[][] cells, char mark, int x, int y, int dx, int dy, String pattern)
	{
		// Characters other than 'x' leave the cell as it was; for example "xx.x" from (0, 0) along
		// (1, 0) marks (0, 0), (1, 0) and (3, 0).
		for(int i = 0; i < pattern.length(); i++)
			if(pattern.charAt(i) == 'x')
				cells[x + i*dx][y + i*dy] = mark;
	}

	// ends the running game with a five of mark, as if the player had clicked moves times
	void finishWith(char mark, int moves) throws InterruptedException
	{
		char[][] cells = new char[20][20];
		// The five runs from (3, 12) to (7, 12).
		line(cells, mark, 3, 12, 1, 0, "xxxxx");
		// The count is set before the board is swapped in, so the loop, which may see the five at
		// once, scores with this count.
		app.numOfMoves = moves;
		app.cells = cells;
		waitFor("the game ends", () -> app.gameOver);
	}

	int marks()
	{
		int n = 0;
		for(char[] column : app.cells)
			for(char c : column)
				if(c != TicTacToe.EMPTY_VALUE)
					n++;
		return n;
	}

	int pixel(int x, int y)
	{
		return ((BufferedImage)app.biTmp).getRGB(x, y);
	}

	@Test
	public void initColoursThePageAndNeedsEachColourParameter()
	{
		// The background comes from the bgRed, bgGreen and bgBlue parameters set in setUp.
		assertEquals(new Color(10, 20, 30), app.getBackground());
		assertSame(app.cbSound, app.getComponent(0));
		assertSame(app.bPlay, app.getComponent(1));

		// The shared stub now lacks bgGreen, so the second applet's init fails to parse it.
		host.params.remove("bgGreen");
		TicTacToe bare = new TicTacToe();
		bare.setStub(stub);
		assertThrows(NumberFormatException.class, bare::init);
	}

	@Test
	public void playNowOpensOneBoardWindowWhoseLoopDrawsTheGrid() throws Exception
	{
		pressPlay();
		Frame board = app.fMain;
		assertEquals("TicTacToe v1.0 [www.game-site.example]", board.getTitle());
		assertTrue(board.isShowing());
		assertEquals(500, board.getWidth());
		assertEquals(500, board.getHeight());
		waitFor("the grid is drawn", () -> pixel(20, 10) == Color.blue.getRGB()
			&& pixel(10, 400) == Color.blue.getRGB());

		// A second press while a board is open keeps the same window.
		pressPlay();
		assertSame(board, app.fMain);
	}

	@Test
	public void aClickMarksTheCellUnderThePixelAndCountsEvenWhenItIsTaken() throws Exception
	{
		pressPlay();
		// The cases fit 20-pixel cells: 57/20 = 2 and 130/20 = 6, and later 399/20 = 19.
		click(57, 130);
		assertEquals(X, app.cells[2][6]);
		assertEquals(1, app.numOfMoves);

		waitFor("the computer answers", () -> app.plrsTurn);
		// This lands in the same cell as the first click: 45/20 = 2, 121/20 = 6.
		click(45, 121);
		assertEquals(X, app.cells[2][6]);
		assertEquals(2, marks());
		assertEquals(2, app.numOfMoves);

		// the player who moved second plays zeros
		app.plrsFirstTurn = false;
		app.makePlrsTurn(399, 0);
		assertEquals(O, app.cells[19][0]);
	}

	@Test
	public void theLoopMakesOneComputerMoveOnItsTurn() throws Exception
	{
		pressPlay();
		click(210, 210);
		waitFor("the computer answers", () -> app.plrsTurn);
		// The pause shows that no second computer move follows.
		Thread.sleep(300);
		assertEquals(2, marks());
		assertEquals(O, app.cells[11][10]);
	}

	// lower is a crosses' pattern that a lower rule meets first, higher a zeros' pattern down
	// column 10 from row top, of which the higher rule takes the cell in row picked
	void assertHigherRuleFirst(String lower, String higher, int top, int picked)
	{
		app.cells = new char[20][20];
		line(app.cells, X, 0, 0, 1, 0, lower);
		line(app.cells, O, 10, top, 0, 1, higher);
		// makeCompsTurn is called directly, with no loop running.
		app.plrsTurn = false;
		app.makeCompsTurn();
		assertEquals(higher + " before " + lower, O, app.cells[10][picked]);
	}

	@Test
	public void theComputerTriesItsRulesInTheirOrder()
	{
		app.plrsTurn = false;
		app.makeCompsTurn();
		assertEquals(O, app.cells[9][9]);

		// For example, zeros in rows 6 to 9 with row 5 free: taking row 5 completes a five, which
		// comes before the crosses' pattern.
		assertHigherRuleFirst("xxx.x", ".xxxx", 5, 5);
		assertHigherRuleFirst(".xxx.", "xx.xx", 5, 7);
		assertHigherRuleFirst("xx.x", ".xxx.", 5, 5);
		assertHigherRuleFirst("x.x", "xx.x", 5, 7);
		assertHigherRuleFirst("xxx.", "x.x", 5, 6);
		assertHigherRuleFirst("xx.", ".xxx", 16, 16);
		assertHigherRuleFirst("x", ".xx", 4, 4);

		// a free neighbour before the centre; ties go to the lowest column, then the lowest row
		app.cells = new char[20][20];
		app.cells[8][2] = X;
		app.cells[3][15] = X;
		app.cells[3][5] = X;
		app.plrsTurn = false;
		app.makeCompsTurn();
		assertEquals(O, app.cells[4][5]);
		// Four marks means the computer added exactly one.
		assertEquals(4, marks());
	}

	@Test
	public void aFiveInAnyDirectionWinsForItsOwnerOnce()
	{
		int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
		for(int[] d : directions)
		{
			// each five reaches the board's edge
			int x = d[0] == 1 ? 15 : 10;
			// For example, across from x = 15 the five fills columns 15 to 19; along (1, -1) from
			// y = 4 it reaches row 0.
			int y = d[1] == 1 ? 15 : d[1] == -1 ? 4 : 10;
			for(char mark : new char[] {X, O})
			{
				for(boolean plrsFirst : new boolean[] {true, false})
				{
					app.cells = new char[20][20];
					line(app.cells, mark, x, y, d[0], d[1], "xxxx");
					assertEquals(TicTacToe.NOBODY_WON, app.checkForVictory());
					line(app.cells, mark, x, y, d[0], d[1], "xxxxx");
					app.plrsFirstTurn = plrsFirst;
					// The player plays crosses when moving first, so a five belongs to the player
					// exactly when the mark matches that side.
					assertEquals((mark == X) == plrsFirst ? TicTacToe.PLAYER_WON : TicTacToe.COMP_WON,
						app.checkForVictory());
					char marked = mark == X ? TicTacToe.CROSSMARKED_VALUE : TicTacToe.ZEROMARKED_VALUE;
					for(int i = 0; i < 5; i++)
						assertEquals(marked, app.cells[x + i*d[0]][y + i*d[1]]);
					// Winning cells are rewritten to their marked values, so the same five is not
					// counted twice.
					assertEquals(TicTacToe.NOBODY_WON, app.checkForVictory());
				}
			}
		}
	}

	@Test
	public void theLoopEndsAGameWithItsResultAndScore() throws Exception
	{
		pressPlay();
		finishWith(X, 4);
		assertEquals(TicTacToe.PLAYER_WON, app.winner);
		// 10000/4 = 2500 for a crosses win in four moves.
		assertEquals(10000/4, app.score);
		assertEquals(TicTacToe.CROSSMARKED_VALUE, app.cells[3][12]);
		int won = ImageIO.read(new File("src/main/applet/won.jpg")).getRGB(10, 10);
		waitFor("the result is shown", () -> pixel(10, 10) == won);

		// the next game the computer moves first, so the player's zeros score more
		click(0, 0);
		waitFor("the computer opens", () -> app.plrsTurn);
		finishWith(O, 3);
		assertEquals(TicTacToe.PLAYER_WON, app.winner);
		// 15000/3 = 5000, more than the crosses' 2500.
		assertEquals(15000/3, app.score);

		// a full board with no five is a draw
		click(0, 0);
		char[][] full = new char[20][20];
		for(int x = 0; x < 20; x++)
			for(int y = 0; y < 20; y++)
				full[x][y] = (x/2 + y) % 2 == 0 ? X : O;
		app.cells = full;
		waitFor("the game ends", () -> app.gameOver);
		assertEquals(TicTacToe.NOBODY_WON, app.winner);
	}

	@Test
	public void aClickOnAFinishedGameStartsTheNextWithTheOtherSideFirst() throws Exception
	{
		app.cbSound.setState(true);
		pressPlay();
		// Holding the gate makes the loop's play of won.au block.
		host.gate.acquire();
		finishWith(X, 5);

		// the click waits for the tick that is playing won.au to end
		waitFor("the loop plays won.au", () -> host.played.contains("won.au"));
		Thread clicker = new Thread(() -> click(0, 0));
		clicker.start();
		clicker.join(300);
		// After 300 ms the click is still blocked, so the game has not restarted.
		assertTrue(app.gameOver);
		host.gate.release();
		clicker.join();
		assertFalse(app.gameOver);
		assertFalse(app.plrsFirstTurn);
		assertEquals(0, app.numOfMoves);
		waitFor("the computer opens", () -> app.plrsTurn);
		// The computer moves first in this game, so its opening mark is a cross.
		assertEquals(X, app.cells[9][9]);
		assertEquals(1, marks());
	}

	@Test
	public void soundPlaysOnlyWhenCheckedAtPlayNow() throws Exception
	{
		app.cbSound.setState(true);
		pressPlay();
		click(100, 100);
		// The click itself plays move.au before returning.
		assertEquals(List.of("move.au"), host.played);
		waitFor("the computer answers", () -> app.plrsTurn);
		finishWith(X, 1);
		// The pause lets any further clips play, so the list is checked complete.
		Thread.sleep(300);
		assertEquals(List.of("move.au", "won.au"), host.played);

		closeBoard();
		app.cbSound.setState(false);
		host.loaded.clear();
		host.played.clear();
		pressPlay();
		click(100, 100);
		// Four fewer names than the eleven loaded with sound on, and nothing is played.
		assertEquals(7, host.loaded.size());
		assertTrue(host.played.isEmpty());
	}

	@Test
	public void closingTheBoardStopsTheLoopAndLetsPlayNowOpenAnother() throws Exception
	{
		pressPlay();
		Frame board = app.fMain;
		Thread loop = app.mainThread;
		closeBoard();
		// The loop is given a second to die after the window closes.
		loop.join(1000);
		assertFalse(loop.isAlive());
		assertFalse(board.isDisplayable());

		pressPlay();
		assertNotSame(board, app.fMain);
		assertTrue(app.fMain.isShowing());
		assertTrue(app.mainThread.isAlive());
	}

	@Test
	public void everyImageAndSoundThatPlayNowLoadsDecodes() throws Exception
	{
		app.cbSound.setState(true);
		pressPlay();
		assertEquals(11, host.loaded.size());
		for(String name : host.loaded)
		{
			File file = new File("src/main/applet", name);
			// Clips are checked with AudioSystem and everything else with ImageIO.
			if(name.endsWith(".au"))
				assertNotNull(name, AudioSystem.getAudioInputStream(file).getFormat());
			else
				assertNotNull(name, ImageIO.read(file));
		}
	}
}
