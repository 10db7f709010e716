/*
 * Runs a card game between the player and the computer on a GameCanvas. All drawing goes to one
 * offscreen buffer, which is copied to the screen once per frame. restartGame resets the fields
 * and starts a thread whose run loop sleeps, redraws the table, advances tick and then dispatches
 * on state. STEP0 shows the stage banner and deals both hands; STEP2 lays two split cards and
 * counts down; IDLE moves cards from the hands onto the split piles; STEP1 slides stuck split
 * cards away before fresh ones are dealt; GAME_OVER shows the final score. Number keys reach
 * keyPressed and are consumed by the idle step, and the midlet is woken through notify when the
 * computer empties its hand.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** 
 * The central class for the game, extending GameCanvas. Objects for
 * all images that are needed to paint are created here.
 *
 */


public class TheGame extends GameCanvas implements Runnable, CommandListener {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static TheGame instance = null;
	boolean gameDestroyed ;
	boolean gamePaused;
	boolean backPressed;
	boolean paintBg;
	boolean restartPressed;
	/**
	 * 0-based slot chosen by the last number key while idle; -1 means nothing is pending, and
	 * handleStateIdle resets it after use.
	 */
	int keyPressed = -1;
	
	private Image bgOriginal;
	/**
	 * bg is the table image drawn at the margins every frame; bgCopy is the back buffer that
	 * updateGameScreen copies to the screen.
	 */
	private Image bg;
	private Image bgCopy;
	private Image gameOverImg;
	
	private Image stage;
	/**
	 * Digit images loaded from 0.png to 9.png, indexed by digit value, used to build levelImg.
	 */
	private Image[] noImg = new Image[10];	
	private Image one;
	private Image two;
	private Image three;
	private Image ready;
	private Image gameover;
	private Image go;
	
	private Image levelImg;
		
	private Graphics imgGraphics;
	/**
	 * Previous frame's flags for up, down, left, right and fire, in that order, written by
	 * setKeyStates and read by checkUserInput to detect a new press.
	 */
	private int [] keyStates;
	private Thread thread = null;
	
	int level = 0;
	int index = 0;

	/**
	 * Countdown for the STEP2 banner: 1 shows ready, 0 shows go, and -1 switches to idle.
	 */
	int count = 0;
	int key_num = -1;

	/**
	 * Frames between the computer's regular moves; it drops by 50 after each level the player
	 * clears, with a floor of 1.
	 */
	int computerTick = 500;	
	/**
	 * Frames since the current state was entered; run increments it before calling the state
	 * handler.
	 */
	int tick = 0;
	int score = 0;
	int lives = 1;
	/**
	 * Offsets that centre the LayoutUtil game area on the screen, added to every layout position;
	 * e.g. a screen width of 240 with a game width of 176 gives 32.
	 */
	int xMargin;
	int yMargin;
	
	private int notifyEvent;
	private int state;
	
	Deck deck;
	
	/**
	 * Top cards of the two centre piles; either one is null when the deck had no card left to
	 * deal.
	 */
	Card splitCard1, splitCard2;
	
	Hand player;
	Hand computer;
	
	Random rm = new Random();

	static int BG_COLOUR = 0x86;
	
	static int STATE_IDLE = -1;
	static int STATE_STEP0 = 0;
	static int STATE_STEP1 = 1;
	static int STATE_STEP2 = 2;
	static int STATE_STEP3 = 3;
	static int STATE_GAME_OVER = 4;
	
	static String PLAYER_MOVE_1 = "PLAYER_MOVE_1";
	static String PLAYER_MOVE_2 = "PLAYER_MOVE_2";
	static String PLAYER_MOVE_3 = "PLAYER_MOVE_3";
	static String PLAYER_MOVE_4 = "PLAYER_MOVE_4";

	private TheGame() {
		// Passing false keeps key events flowing to keyPressed, which the idle step relies on for
		// number keys.
		super(false);
		
		keyStates = new int[5];
		xMargin = (getWidth() - LayoutUtil.GAME_WIDTH)/2;
		yMargin = (getHeight() - LayoutUtil.GAME_HEIGHT)/2;
		String fileName = "";
		try {
			// fileName is set before each load so that the exception message names the image that
			// failed.
			fileName = "bg.png";
			bg = Image.createImage("/" + fileName);
			
			fileName = "1.png";
			one = Image.createImage("/" + fileName);
			
			fileName = "2.png";
			two = Image.createImage("/" + fileName);
			
			fileName = "3.png";
			three = Image.createImage("/" + fileName);
			
			fileName = "go.png";
			go = Image.createImage("/" + fileName);

			fileName = "game_over.png";
			gameover = Image.createImage("/" + fileName);

			fileName = "ready.png";
			ready = Image.createImage("/" + fileName);
			
			fileName = "stage.png";
			stage = Image.createImage("/" + fileName);
						
			for (int i = 0; i < noImg.length; i++){	
				
				fileName = i + ".png";	
				noImg[i] = Image.createImage("/" + fileName);		
			}
						
		} catch (IOException e) {
			// A failed load aborts construction with an unchecked exception, so getInstance throws
			// and stores no instance.
			throw new RuntimeException("Unable to load Image: /" + fileName + " " + e);
		}

		setCommandListener(this);
		deck = new Deck();
		computer = new Hand(Hand.UP);
		player = new Hand(Hand.DOWN);
		// bgOriginal starts white, while bgCopy is filled with BG_COLOUR; imgGraphics is left on
		// bgCopy, so all later drawing lands in the back buffer.
		bgOriginal = Image.createImage(getWidth(), getHeight());
		bgCopy = Image.createImage(bgOriginal.getWidth(), bgOriginal.getHeight());
		imgGraphics = bgOriginal.getGraphics();
		imgGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		imgGraphics.setColor(0x00ffffff);
		imgGraphics.fillRect(0, 0, bgOriginal.getWidth(), bgOriginal.getHeight());
		
		imgGraphics = bgCopy.getGraphics();
		imgGraphics.setColor(BG_COLOUR);
		imgGraphics.fillRect(0, 0, bgOriginal.getWidth(), bgOriginal.getHeight());
		imgGraphics.setColor(0x00);
	}

	public static TheGame getInstance() {

		if (instance == null) {
			instance = new TheGame();
		}
		return instance;
	}

	public void run() {
		// The loop checks gameDestroyed once per frame, so after destroyGame it can still finish
		// the current frame.
		while (!gameDestroyed) {
			try {
				Thread.sleep(Const.SLEEP);
			} catch (InterruptedException e) {
				
			}
			System.gc();
			// Redrawing the table wipes the previous frame's cards from the buffer before the
			// state handler paints.
			imgGraphics.drawImage(bg, xMargin, yMargin, Graphics.TOP | Graphics.LEFT);
			tick++;
			
			// While paused the buffer is redrawn but never flushed, so the screen keeps showing
			// the last frame.
			if (gamePaused) {
				checkUserInput();
				continue;
			}
			if (state == STATE_STEP0){
				handleStateStep0();
				
			} else if (state == STATE_IDLE){
				handleStateIdle();
				
			} else if (state == STATE_STEP1) {
				handleStateStep1();
				
			} else if (state == STATE_STEP2){
				handleStateStep2();

			} else if (state == STATE_GAME_OVER){
				handleStateGameOver();
			} 
			checkUserInput();
			updateGameScreen(getGraphics());
		}
	}
	
	public void handleComputerMove() {
		// Plays the lowest-numbered visible slot that has a legal move; if no slot has one,
		// nothing happens.
		for (int i = 0; i < Hand.NO_VISIBLE; i++) {
			if (computer.isMovePossible(i)) {
				computer.makeMove(i);
				break;
			}
		}
	}
	
	public void handlePlayerMove(int slot) {
		if (player.isMovePossible(slot)) {
			System.out.println("isMovePossible() == true");
			player.makeMove(slot);
		} else {
			// An illegal pick still flies to a pile so that handleHand can send it back: even
			// slots aim at pile 1 and odd slots at pile 2, so slot 3 goes to pile 2. A card
			// already in motion is left alone.
			Card card = player.getCard(slot);
			if (card != null && !card.isMoving()) {
				if (slot % 2 == 0) {
					card.moveTo(splitCard1.getX(), splitCard1.getY());
				} else {
					card.moveTo(splitCard2.getX(), splitCard2.getY());
				}
			}
		}
	}

	private void paintLives() {
		
		String livesText = lives + " lives";
		
		// Right-aligns the text against the screen edge, one font height below the top.
		int x = getWidth() - imgGraphics.getFont().stringWidth(livesText);
		int y = imgGraphics.getFont().getHeight();
		imgGraphics.drawString(livesText, x, y, Graphics.TOP | Graphics.LEFT);
		
	}
	
	private void paintScore() {
	
		String scoreText = score + " pts";
		
		int y = imgGraphics.getFont().getHeight();
		imgGraphics.drawString(scoreText, 1, y, Graphics.TOP | Graphics.LEFT);
	}
	
	private void enterStateStep0(){
		
		System.out.println("enterStateStep0");
		state = STATE_STEP0;
		
		keyPressed = -1;
		
		// The first call after restartGame raises level from 0 to 1.
		level++;
		
		String levelText = String.valueOf(level);
		
		// Allots one digit-image width per decimal digit, so level 12 gives two cells: '1' drawn
		// at x 0 and '2' at x equal to one digit width. This assumes every digit image has the
		// same width.
		levelImg = Image.createImage(levelText.length() * noImg[0].getWidth(), noImg[0].getHeight());
		
		Graphics graphics = levelImg.getGraphics(); 
		graphics.setColor(BG_COLOUR);
		graphics.fillRect(0, 0, levelImg.getWidth(), levelImg.getHeight());
		
		for (int i=0; i < levelText.length(); i++){
			
			int no = Integer.parseInt(String.valueOf(levelText.charAt(i)));
			int x = i * noImg[no].getWidth();
			int y = 0;
			
			graphics.drawImage(noImg[no], x, y, Graphics.TOP | Graphics.LEFT);
		}
		
		// Every level reshuffles and deals MAX_CARDS to the player first, then to the computer.
		deck.shuffle();

		player.clear();
		for (int i = 0; i < Hand.MAX_CARDS; i++) {
			player.putCard(deck.getCard());
		}
		System.out.println( "enterStateStep0 : " + player.size());
		
		computer.clear();
		for (int i = 0; i < Hand.MAX_CARDS; i++) {
			computer.putCard(deck.getCard());
		}
		
		tick = 0;
	}
	
	private void handleStateStep0(){
		
		// Centres a block as tall as the stage image plus the height of image one, which is used
		// as the height of the level row.
		int h = stage.getHeight() + one.getHeight();
		int y = (getHeight() - h)/2;
		int x = (getWidth() - stage.getWidth())/2;
		
		imgGraphics.drawImage(stage, x, y, Graphics.TOP | Graphics.LEFT);
		
		y +=  stage.getHeight();
		
		x = (getWidth() - levelImg.getWidth())/2;
		imgGraphics.drawImage(levelImg, x, y, Graphics.TOP | Graphics.LEFT);
		
		y += levelImg.getHeight();
		String s = "score " + score;
		x = (getWidth() - imgGraphics.getFont().stringWidth(s))/2;
		// The colour stays white on the shared buffer for later drawing until restartGame resets
		// it.
		imgGraphics.setColor(0x00ffffff);
		imgGraphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		
		if (tick >= 100){
			
			enterStateStep2();
		}
	}
	
	private void enterStateStep2(){
		// Draws one card per pile from the deck; an empty deck leaves that pile null, and it is
		// then skipped when painting.
		splitCard1 = deck.getCard();
		int splitCard1PosX = xMargin + LayoutUtil.getSplitCard1X();
		int splitCardY = yMargin + LayoutUtil.getSplitCard1Y();
		if (splitCard1 != null) {
			splitCard1.setPosition(splitCard1PosX, splitCardY);
		}
		 
		splitCard2 = deck.getCard();
		int splitCard2PosX = xMargin + LayoutUtil.getSplitCard2X();
		if (splitCard2 != null) {
			splitCard2.setPosition(splitCard2PosX, splitCardY);
		}

		state = STATE_STEP2;
		tick = 0;
		// Because run increments tick before each handler call, count drops to 0 at tick 25 and to
		// -1 at tick 50. Ready therefore shows for frames 1 to 24 and go for frames 25 to 49.
		count = 1;
	}
	
	private void handleStateStep2(){
		if (tick % 25 == 0) {
			count = count - 1;
		}
		if (splitCard1 != null) {
			splitCard1.paint(imgGraphics);
		}
		if (splitCard2 != null) {
			splitCard2.paint(imgGraphics);
		}
		
		player.paint(imgGraphics);
		computer.paint(imgGraphics);
		
		Image image = null;
		 switch (count) {

		 case 0:
			 image = go;
			 break;

		 case 1:
			 image = ready;
			 break;
	 }

		 // At -1 neither banner is drawn, and idle starts on the next frame.
		 if (count == -1) {
			 enterStateIdle();
		 }
		 
		 if (image != null) {
			 int x = (getWidth() - image.getWidth()) / 2;
			 int y = (getHeight() - image.getHeight()) / 2;
			 imgGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		 }
	}
	
	private void enterStateStep1(){
		state = STATE_STEP1;
		
		// Sends pile 1 past the right edge and pile 2 just left of x 0, ahead of a fresh deal.
		if (splitCard1() != null) {
			splitCard1().moveTo(getWidth(), splitCard1().getY());
		}
		if (splitCard2() != null) {
			splitCard2().moveTo(-splitCard2().getWidth(), splitCard1().getY());
		}
	}
	
	private void handleStateStep1(){
		if (splitCard1() != null) {
			splitCard1().tick();
		}
		if (splitCard2() != null) {
			splitCard2().tick();
		}

		// Once either card's current x equals its getX2 value, new split cards are dealt and the
		// old ones are dropped.
		if (splitCard1() != null && splitCard1().getX2() == splitCard1().getX()
				|| splitCard2() != null && splitCard2().getX2() == splitCard2().getX()) {
			enterStateStep2();
		}
		
		if (splitCard1 != null) {
			splitCard1.paint(imgGraphics);
		}
		if (splitCard2 != null) {
			splitCard2.paint(imgGraphics);
		}
		player.paint(imgGraphics);
		computer.paint(imgGraphics);		
	}
	
	private void enterStateIdle() {
		state = STATE_IDLE;
		tick = 0;
	}
		
	public void handleHand(Hand hand) {
		for (int slot = 0; slot < Hand.NO_VISIBLE; slot++) {
			Card card = hand.getCard(slot);
			if (card != null) {
				card.tick();
				// A moving card whose current position equals its getX2/getY2 values is checked
				// against the pile position it occupies, margins included.
				if (card.isMoving() && card.getX2() == card.getX() && card.getY2() == card.getY()) {
					if (card.getX() == LayoutUtil.getSplitCard1X() + xMargin 
							&& card.getY() == LayoutUtil.getSplitCard1Y() + yMargin) {
						// The card becomes the new top if the pile is empty or the hand accepts
						// its value after the current top; otherwise it is sent back to
						// getX0/getY0.
						if (splitCard1 == null 
								|| hand.isValueInSequence(card.value(), splitCard1().value())) {
							hand.removeCard(slot);
							splitCard1 = card;
						} else {
							card.moveTo(card.getX0(), card.getY0());
						}
					} else if (card.getX() == LayoutUtil.getSplitCard2X() + xMargin 
							&& card.getY() == LayoutUtil.getSplitCard2Y() + yMargin){
						if (splitCard2 == null 
								|| hand.isValueInSequence(card.value(), splitCard2().value())) {
							hand.removeCard(slot);
							splitCard2 = card;
						} else {
							card.moveTo(card.getX0(), card.getY0());
						}
					}
				}
			}
		}
	}

	private void handleStateIdle() {

		handleHand(player);
		handleHand(computer);
		
		if (splitCard1 != null) {
			splitCard1.paint(imgGraphics);
		}
		if (splitCard2 != null) {
			splitCard2.paint(imgGraphics);
		}
		player.paint(imgGraphics);
		computer.paint(imgGraphics);	
	
		// Only in-range slots are played; any other value stays stored but is ignored until the
		// next key press overwrites it.
		if (keyPressed >= 0 && keyPressed < Hand.NO_VISIBLE) {
			handlePlayerMove(keyPressed);
			keyPressed = -1;
		}
		// The computer moves every computerTick frames, or every 10 frames when the player has no
		// legal move; with 500, the first regular move comes at tick 500.
		if (tick % computerTick == 0 || !player.isMovePossible() && tick % 10 == 0) {
			handleComputerMove();
		}
		 
		if (player.size() == 0) {
			// Clearing the player's hand scores 150 minus 10 for each card the computer still
			// holds, so 4 cards left gives 110. A faster level follows: 100 becomes 50, and 50
			// becomes 1.
			score = score + (150 - 10 * computer.size());
			computerTick = computerTick > 50 ? computerTick - 50 : 1;
			enterStateStep0();
		} else if (computer.size() == 0) {
			enterStateGameOver();
		} else if (!player.isMovePossible() && !computer.isMovePossible()
				&& !player.isMoveOngoing() && !computer.isMoveOngoing()) {
			enterStateStep1();
		}
		
	}
	
	private void enterStateGameOver(){
		state = STATE_GAME_OVER;

		notifyEvent = Const.NOTIFY_GAME_OVER;
		notifymidlet(notifyEvent);
	}
	
	private void handleStateGameOver(){
	
		// Rebuilt on every frame of the game-over state, using the current score.
		generateGameOverImg();
		imgGraphics.drawImage(gameOverImg, (getWidth() - gameOverImg.getWidth())/2, (getHeight() - gameOverImg.getHeight())/2, Graphics.TOP | Graphics.LEFT);
	}
	
	private void generateGameOverImg(){
		
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String scoreText = "Final score : " + score;
		
		// Height fits the banner plus one line of small text, and the width spans the screen so
		// that both can be centred.
		int h = gameover.getHeight() + font.getHeight();
		int w = getWidth();
		
		gameOverImg = Image.createImage(w, h);
		Graphics graphics = gameOverImg.getGraphics(); 
				
		graphics.setColor(BG_COLOUR);
		graphics.fillRect(0, 0, gameOverImg.getWidth(), gameOverImg.getHeight());

		graphics.setColor(0x00ffffff);
		
		int x = (w - gameover.getWidth())/2;
		int y = 0;
		graphics.drawImage(gameover, x, y, Graphics.TOP | Graphics.LEFT);
		
		x = (w - font.stringWidth(scoreText))/2;
		y = y + gameover.getHeight();
		graphics.drawString(scoreText, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	public void verify() {
		
	}

	public void pause() {
		   
	}

	public void commandAction(Command command, Displayable displayable) {
		
	}

	public void updateGameScreen(Graphics graphics) {

		// Only bgCopy reaches the screen, and the flush pushes the whole canvas.
		graphics.drawImage(bgCopy, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		flushGraphics(0, 0, getWidth(), getHeight());
		
	}

	/**
	 * While the game is idle, maps number keys 1-4 to the player's card slots.
	 * 
	 * @param keyCode
	 *            the code corresponding to the key pressed.
	 */
	public void keyPressed(int keyCode) {
		if (state == STATE_IDLE) {
			// Maps number keys to 0-based slots: key 1 gives 0 and key 4 gives 3.
			keyPressed = keyCode - KEY_NUM1;
		}
		System.out.println("keyPressed = " + keyPressed);
	}

	public void checkUserInput() {
		// Key states are read before the pause check, so presses made during a pause are consumed
		// and dropped.
		int keyStates = getKeyStates();
		
		if (gamePaused ) {
			return;
		}

		// The switch matches the whole bit mask, so two keys held together fall to default and
		// clear the stored flags.
		switch (keyStates) {
		case LEFT_PRESSED:
			left();
			setKeyStates(0, 0, 1, 0, 0);
			break;
		case RIGHT_PRESSED:
			right();
			setKeyStates(0, 0, 0, 1, 0);
			break;
		case UP_PRESSED:            
			// Up, down and fire act only on the frame the key goes down; left and right repeat on
			// every frame while held.
			if (this.keyStates[0] == 0) {
				up();
			}
			setKeyStates(1, 0, 0, 0, 0);
			break;
		case DOWN_PRESSED:            
			if (this.keyStates[1] == 0) {
				down();
			}
			setKeyStates(0, 1, 0, 0, 0);
			break;
		case FIRE_PRESSED:            
			if (this.keyStates[4] == 0) {
				fire();
			}
			setKeyStates(0, 0, 0, 0, 1);
			break;
		case KEY_NUM1:   
			break;
		case KEY_NUM2:			
			System.out.println("KEY_NUM3");
			
			break;
		case KEY_NUM3:
			System.out.println("KEY_NUM3");
			
			break;
		case KEY_NUM4:			
			System.out.println("KEY_NUM3");
			
			break;
		default:
			setKeyStates(0, 0, 0, 0, 0);
			break;
		}
	}

	/**
	 * Hooks for directional and fire input; currently they do nothing.
	 */
	public void left() {
		
	}

	public void right() {
		
	}

	public void up() {
		
	}

	public void down() {
		
	}

	public void fire() {
		 
	}

	public void setKeyStates(int up, int down, int left, int right, int fire) {
		keyStates[0] = up;
		keyStates[1] = down;
		keyStates[2] = left;
		keyStates[3] = right;
		keyStates[4] = fire;
	}

	public void pauseGame() {
		gamePaused = true;
	}

	public void resumeGame() {
		gamePaused = false;
	}

	/**
	 * Initializes the key variables of the game, switches to STATE_STEP0
	 * and starts the game thread if it is not running.
	 */
	public void restartGame() {

		gameDestroyed = false;
		gamePaused = false;
		backPressed = false;
		paintBg = false;
		restartPressed = false;
		key_num = -1;
		tick = 0;
		score = 0;
		computerTick = 500;
		index = 0;
		level = 0;
		rm = new Random();
		state = STATE_STEP0;
		
		// Both buffers are refilled with BG_COLOUR, and imgGraphics ends on bgCopy with a small
		// font in black, which the run loop draws onto.
		imgGraphics = bgOriginal.getGraphics();
		imgGraphics.setColor(BG_COLOUR);
		imgGraphics.fillRect(0, 0, getWidth(), getHeight());
		imgGraphics = bgCopy.getGraphics();
		imgGraphics.setColor(BG_COLOUR);
		imgGraphics.fillRect(0, 0, getWidth(), getHeight());
		imgGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		imgGraphics.setColor(0x00);

		enterStateStep0();
		// A thread starts only when none is held, so a restart during play reuses the running
		// loop.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public String getGameStateVariables() {
		return "";
	}

	public void resumeGame(String gameStateVariables) {
		
	}
	/**
	 * Stops the game loop and drops the reference to the game thread.
	 */
	public void destroyGame() {
		gameDestroyed = true;
		thread = null;
	}

	/**
	 * Notifies the midlet of various events that occur during the course of the
	 * game.
	 * 
	 * @param m
	 *            the event for which the midlet has to be informed.
	 */
	private void notifymidlet(int m) {
		notifyEvent = m;
		// notify requires holding this object's monitor, hence the synchronized block; it wakes
		// one thread waiting on this instance.
		synchronized (this) {
			try {
				notify();
			} catch (IllegalMonitorStateException e) {

			}
		}
	}

	public int getEvent() {
		return notifyEvent;
	}

	/**
	 * Used by the midlet to get the current level of the game.
	 * @return always 0.
	 */
	public int getLevel() {
		return 0;
	}

	/**
	 * Used by the midlet to get the current score of the game.
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Used by the midlet to get the current state of the game.
	 */
	public int getGameState() {
		return state;
	}
	
	public Card splitCard1() {
		return splitCard1;
	}
	
	public Card splitCard2() {
		return splitCard2;
	}
	
	public Image getImage(Image imgsrc , int col){
		// Makes every pixel whose RGB equals col fully transparent and every other pixel opaque,
		// returning a new image with alpha. The array is row-major with the image width as stride,
		// matching the scanlength given to getRGB.
		int[] rgbData = new int[imgsrc.getWidth() * imgsrc.getHeight()]; 
		imgsrc.getRGB(rgbData, 0, imgsrc.getWidth(), 0, 0, imgsrc.getWidth(), imgsrc.getHeight());
		for (int x=0;x<imgsrc.getWidth();x++){
			for (int y=0;y<imgsrc.getHeight();y++){
				if ((rgbData[x+y*imgsrc.getWidth()] & 0x00ffffff) == col){
					rgbData[x+y*imgsrc.getWidth()] = 0x00000000;
				}else rgbData[x+y*imgsrc.getWidth()] = 0xff000000 | rgbData[x+y*imgsrc.getWidth()]; 
			}
		}
		
		return Image.createRGBImage(rgbData, imgsrc.getWidth(), imgsrc.getHeight(), true);
	}
}
