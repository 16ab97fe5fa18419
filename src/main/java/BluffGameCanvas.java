/*
 * Runs a two-player Bluff card game on a 240 × 320 MIDP canvas: the player against a computer
 * opponent that the screen calls Mobile. Cards are decimal strings (suit × 100 + rank), and they
 * move between five Vectors: the two hands, the cards being chosen, the face-down pile and the
 * last play shown. keyPressed handles the player's moves as a state machine. paint is repainted
 * every 30 ms by the run thread, and it both draws and drives the opponent's reaction through
 * checkDoubt, decideDoubt and mobileTurn. Many shared boolean flags select the current view, and
 * saveState and restoreState pack them with the piles into one byte record so a game can be
 * resumed.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable for the animation and repaint loop, and CommandListener with an empty
 * handler. Soft keys are read as raw key codes in keyPressed, and their labels are painted by
 * paint, because addCommand here registers nothing.
 */
final class BluffGameCanvas extends Canvas implements Runnable, CommandListener {
  private MainClass midlet;
  private Random random;
  private Image backgroundImage; 
  private Image kingImage;
  private Image queenImage;
  private Image jackImage;
  private Image oneImage;
  private Image zeroImage;
  /**
   * Suit glyphs indexed by suit minus one (suits 1 to 4). The selected and back variants are used
   * only for the enlarged last card in drawHand.
   */
  private Image[] suitImages = new Image[4];
  private Image[] selectedSuitImages = new Image[4];
  private Image[] backSuitImages = new Image[4];
  /**
   * Indexed by rank minus one. Besides the rank glyph for suits 3 and 4, the same images show
   * counts 2 to 13 (at index count minus one) in the count table, card groups and play prompts.
   */
  private Image[] faceImages = new Image[13];
  private Image[] selectedFaceImages = new Image[13];
  /**
   * Rank glyphs indexed by rank minus one. They are used for suits 1 and 2 in drawHand and for
   * every rank label in the table, the groups and the preview box.
   */
  private Image[] rankImages = new Image[13];
  private Image[] selectedRankImages = new Image[13];
  private Thread gameThread;
  private Image cardBackImage;
  private Image upArrowImage;
  private Image downArrowImage;
  private Image tableImage;
  /**
   * Selects the card-back animation path stepped in run: 1 moves up and right, 2 down and left, 3
   * down and right, 4 up and left.
   */
  private byte phase = 1;
  /**
   * Hand index of the leftmost visible card. With 12 or more cards the window scrolls, and
   * drawHand pulls this back to at most the hand size minus 12.
   */
  private byte cardOffset = 0;
  /**
   * Cursor slot within the visible window, 0 to 11.
   */
  private byte selectedIndex = 0;
  /**
   * Countdown used by dealCards, restored to 26 for each hand.
   */
  private byte cardsToDeal = 5;
  /**
   * Counted up while mobileTurnActive is set; reaching 2 clears mobileTurnActive.
   */
  private byte passCount = 0;
  /**
   * Counted up while mobileBluffing is set; reaching 2 clears mobileBluffing.
   */
  private byte turnCount = 0;
  private byte menuIndex = 0;
  /**
   * Static, so both scores outlive the canvas; saveState stores them in thousands.
   */
  public static int yourScore = 0;
  public static int mobileScore = 0;
  /**
   * Rank chosen in the rank picker, wrapping from 1 to 13.
   */
  private byte pickedRank = 1;
  /**
   * A value of 1 marks a fresh round in which any rank may be declared; decideDoubt raises it once
   * per fire-key press in the table view.
   */
  private byte roundNumber = 1;
  /**
   * Number of cards in the player's last play, which checkDoubt reads back from shownCards.
   */
  private byte playedCount = 0;
  /**
   * Rank the player declared for the last play; 0 when none.
   */
  private byte declaredRank = 0;
  /**
   * Base of the count rule in checkDoubt.
   */
  private byte allowance = 4;
  private byte level = 1;
  private byte selectedCount = 0;
  int visibleCards = 0;
  /**
   * Position of the animated card back; run moves it and paint draws it while animating.
   */
  int cardBackX = 24;
  int cardBackY = 100;
  /**
   * Cards of each rank in the opponent's hand, at index rank minus one; rebuilt by countCards.
   */
  private byte[] opponentRankCounts = new byte[13];
  private byte[] myRankCounts = new byte[13];
  private byte[] lowRankFlags = new byte[13];
  /**
   * Opponent rank tallies for checkDoubt, refreshed only in rounds 1 and 2.
   */
  private byte[] doubtRankCounts = new byte[13];
  int[] sortBuffer = null;
  /**
   * Results of computeRankStats: the opponent's most-held rank, then its least and next-least held
   * ranks (0 when none).
   */
  private byte maxRank = 1;
  private byte secondRank = 1;
  private byte thirdRank = 1;
  /**
   * Rank the opponent asked for; 0 after it passed.
   */
  private byte askedRank = 0;
  /**
   * Rank of the player's last accepted play, checked when askedRank is 0.
   */
  private byte lastRank = 0;
  /**
   * Number of cards the opponent announced in its last play.
   */
  private byte mobileCardCount = 1;
  /**
   * Slot 0 is a starting minimum, and slots 1 to 13 copy the opponent's rank counts.
   */
  private byte[]  rankStats= new byte[14];
  /**
   * Cards are stored as strings of suit × 100 + rank, so "312" is suit 3, rank 12; every method
   * parses them back with Integer.parseInt.
   */
  private Vector myCards = new Vector(26);
  private Vector opponentCards = new Vector(26);
  /**
   * Cards the player has chosen for the next play, taken out of myCards until played or returned.
   */
  private Vector selectedPile = new Vector();
  /**
   * Face-down pile; the loser of a doubt receives all of it.
   */
  private Vector doubtPile = new Vector();
  /**
   * Last play being judged, revealed when a doubt is shown.
   */
  private Vector shownCards = new Vector();
  private boolean menuOpen = false;
  private boolean passChosen = false;
  private boolean pilePickOpen = false;
  private boolean needsRankChange = false;
  private boolean doubtSucceeded = false;
  private boolean mustTakePile = false;
  private boolean mobileDoubts = false;
  private boolean showingTable = false;
  private boolean playerTurn = false;
  private boolean pileTaken = false;
  private boolean cardsChanged = false;
  private boolean doubtShown = false;
  private boolean showingCards = false;
  private boolean doubtResolved = false;
  private boolean mobileSpoke = false;
  private boolean mobileTurnActive = false;
  private boolean mobileBluffing = false;
  private boolean roundFlag = false;
  private boolean mobilePassed = false;
  private boolean mobileAsked = false;
  private boolean mobileCanPass = true;
  private boolean gameOver = false;
  private boolean cardPicked = false;
  private boolean levelOver = false;
  private boolean animating = false;
  private boolean animationStart = false;
  /**
   * View code 1 to 6 that updateCommands maps to soft-key labels; it is saved so the labels can be
   * rebuilt after resuming.
   */
  private byte screenState;
  /**
   * Lets decideDoubt raise roundNumber only once between fire-key presses.
   */
  boolean roundCounted;
  Command okCommand = new Command("Ok", Command.OK, 1);
  Command backCommand = new Command("Back", Command.OK, 1);
  Command emptyCommand = new Command("", Command.OK, 1);
  Command optionsCommand = new Command("Options", Command.OK, 1);
  Command pickCommand = new Command("Pick", Command.CANCEL, 1);
  Command exitCommand = new Command("Exit", Command.OK, 1);
  Command pauseCommand = new Command("Pause", Command.OK, 1);
  Command menuCommand = new Command("Menu", Command.CANCEL, 1);
  Command nextCommand = new Command("Next", Command.CANCEL, 1);
  /**
   * Soft-key slots set through setCommand and drawn by paint at the bottom corners.
   */
  public Command leftCommand;
  public Command rightCommand;
  boolean pausedByUser;
  boolean visible;
  boolean scoreSaved;
  /**
   * Random values 0 to 999 drawn when the player passes or shows: randomA sets doubt odds, randomB
   * the opponent's card count.
   */
  int randomA;
  int randomB;
  int screenWidth = 240;
  private Font smallFont;
  Image optionImage = null;

  /**
   * Loads every image from the JAR. An IOException only prints a trace, so images after the
   * failing one stay null. It then starts the game thread, which waits in run until showNotify
   * sets visible and notifies.
   */
  public BluffGameCanvas(MainClass midlet) {
    try {
      this.backgroundImage = Image.createImage("/newimages/1.png");
      this.kingImage = Image.createImage("/king.png");
      this.queenImage = Image.createImage("/QUEEN.png");
      this.jackImage = Image.createImage("/jack.png");
      this.tableImage = Image.createImage("/newimages/3.png");
      this.cardBackImage = Image.createImage("/01.png");
      this.oneImage = Image.createImage("/one.png");
      this.zeroImage = Image.createImage("/zero.png");
      this.optionImage = Image.createImage("/option.png");
      this.upArrowImage = Image.createImage("/upArrow.png");
      this.downArrowImage = Image.createImage("/downArrow.png");
      // Rank files are numbered 1 to 13 and stored at index rank minus one.
      for (byte ch = 0; ch < 13; ch++) {
        this.faceImages[ch] = Image.createImage("/sb" + (ch + 1 ) + ".png");
        this.rankImages[ch] = Image.createImage("/sr" + (ch + 1) + ".png");
        this.selectedFaceImages[ch] = Image.createImage("/sbR" + (ch + 1) + ".png");
        this.selectedRankImages[ch] = Image.createImage("/srR" + (ch + 1) + ".png");
      }

      for (byte ch = 0; ch < 4; ch++) {
        this.suitImages[ch] = Image.createImage("/sc" + (ch + 1) + ".png");
        this.selectedSuitImages[ch] = Image.createImage("/scR" + (ch + 1) + ".png");
        this.backSuitImages[ch] = Image.createImage("/bc" + (ch + 1) + ".png");
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    this.midlet = midlet;
    this.random = new Random();
    this.screenState = 1;
    smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  /**
   * Builds both hands by rejection sampling. Each draw is |nextInt() % 1000|, and only values
   * 101–113, 201–213, 301–313 or 401–413 name a card, so most draws are discarded. The first pass
   * deals 26 distinct cards to the player and then 26 to the opponent, splitting one 52-card deck.
   * The second pass adds (level − 1) × 4 cards to each hand, so at level 3 each hand gets 8 extra
   * cards. It ends by recounting ranks and sorting the player's hand.
   */
  public final void dealCards() { 
    cardsToDeal = 26;
    Vector vector = new Vector();
    int rawValue = 0, card=0;
    // Because both hands share one dealt set, the opponent's 26 cards are exactly the ones the
    // player did not get.
    for (byte i = 0; i < 2; i++) {
      while (this.cardsToDeal > 0) {
        if((rawValue = random.nextInt() % 1000) < 0)
          rawValue *= -1;
       
        card = rawValue;
        if(((rawValue >= 101) && (rawValue <= 113)) || ((rawValue >= 201) && (rawValue <= 213)) || ((rawValue >= 301) && (rawValue <= 313)) || ((rawValue >= 401) && (rawValue <= 413))) {
          if(!vector.contains(String.valueOf(card))) {
            if(i == 0) {
              myCards.addElement(String.valueOf(card));
            } else {
              opponentCards.addElement(String.valueOf(card));
            }
            vector.addElement(String.valueOf(card));
            cardsToDeal--;
          }
        }
      }
      cardsToDeal = 26;
    }

    // Clearing the set lets the extra cards repeat first-pass cards, while the two hands' extras
    // still exclude each other.
    vector.removeAllElements();
    byte extraCount = (byte)((level - 1) * 4);
    for (byte j = 0; j < 2; j++) {
      while(extraCount > 0) {
        if((rawValue = random.nextInt() % 1000) < 0)
          rawValue *= -1;

        card = rawValue;
        if(((rawValue >= 101) && (rawValue <= 113)) || ((rawValue >= 201) && (rawValue <= 213)) || ((rawValue >= 301) && (rawValue <= 313)) || ((rawValue >= 401) && (rawValue <= 413))) {
          if(!vector.contains(String.valueOf(card))) {
            if(j == 0) {
              myCards.addElement(String.valueOf(card));
            } else {
              opponentCards.addElement(String.valueOf(card));
            }
            vector.addElement(String.valueOf(card));
            extraCount--;
          }
        }
      }
      // Restores the quota for the opponent's extras after the player's extras ran it down to
      // zero.
      extraCount = (byte)((level - 1) * 4);
    }
    vector.removeAllElements();
    countCards();
    sortCards();
  }

  /**
   * Stores c in the left (0) or right (1) slot; any other index is ignored.
   */
  public final void setCommand(Command c, int i){
    if (i == 0)
      leftCommand = c;
    else if (i == 1)
      rightCommand = c;
  }

  /**
   * Registers nothing, so commands reach the player only as labels painted from the two slots.
   */
  public final void addCommand(Command c){
    
  }

  /**
   * Empties the slot by index alone: c is not compared, so clearing slot 0 removes whatever label
   * it holds.
   */
  public final void clearCommand(Command c, int i){
    if (i == 0 ){
      leftCommand = null;
    }else if(i == 1){
      rightCommand = null;
    }
  }

  /**
   * Rebuilds both per-rank tallies from scratch. A card's rank is its value mod 100, stored at
   * rank minus one, so "312" adds to index 11.
   */
  public final void countCards() {
    for( byte ch = 0; ch < 13; ch++) {
      myRankCounts[ch]=0;
      opponentRankCounts[ch]=0;
    }
    for (byte ch = 0; ch < opponentCards.size(); ch++) {
      byte cardRank = (byte)(Integer.parseInt(opponentCards.elementAt(ch).toString()) % 100);
      opponentRankCounts[cardRank - 1]++;
    }
    for (byte ch = 0; ch < myCards.size(); ch++) {
      byte cardRank = (byte)(Integer.parseInt(myCards.elementAt(ch).toString()) % 100);
      myRankCounts[cardRank - 1]++;
    }
  }

  /**
   * Exchange-sorts the player's hand by rank only, ignoring suit, then rewrites myCards as
   * strings. For 305, 102, 213 the first pass swaps 102 forward, and the result is 102, 305, 213.
   * Cards of equal rank may change their relative order.
   */
  public final void sortCards() {
    // sortBuffer is null on entry because it is released at the end, so each call allocates an
    // array the size of the current hand.
    if (this.sortBuffer == null)
      this.sortBuffer = new int[this.myCards.size()];

    for (byte ch = 0; ch < this.sortBuffer.length; ch++)
      this.sortBuffer[ch] = Integer.parseInt(String.valueOf(this.myCards.elementAt(ch)));

    for (byte ch = 0; ch < this.sortBuffer.length - 1; ch++) {
      for (byte j = (byte)(ch + 1); j < this.sortBuffer.length; j++) {
        if (this.sortBuffer[j] % 100 < this.sortBuffer[ch] % 100) {
          int i = this.sortBuffer[j];
          this.sortBuffer[j] = this.sortBuffer[ch];
          this.sortBuffer[ch] = i;
        }
      }
    }
    this.myCards.removeAllElements();
    for (byte ch = 0; ch < this.sortBuffer.length; ch++) {
      this.myCards.addElement(String.valueOf(this.sortBuffer[ch]));
    }
    this.sortBuffer = null;
    System.gc();
  }

  /**
   * Draws up to 12 cards of the player's hand, starting at cardOffset. Each visible card but the
   * last is a 16-pixel column showing only its corner glyphs. The last is a 48-pixel card that
   * also shows a large picture and a second suit and rank glyph. Suits 1 and 2 take their rank
   * glyph from rankImages, suits 3 and 4 from faceImages.
   */
  public final void drawHand(Graphics g) {
    if(this.myCards.size() > 12) {
      this.visibleCards = 12;
    } else {
      this.visibleCards = this.myCards.size();
    }

    int i = 5;
    byte idx = this.cardOffset;
    // Column outlines are filled white first so the glyph pass below draws over them. x starts at
    // 5 and steps by 16, matching the cursor in drawSelector.
    for (int k = 0; this.visibleCards - 1 > k; k++ ) {
      g.setColor(0, 0, 0);
      g.drawRect(i, 190, 16, 90);
      g.setColor(255, 255, 255);
      g.fillRect(i + 1, 191, 15, 89);
      i = i + 16;
    }

    if(this.myCards.size() != 0) {
      g.setColor(0, 0, 0);
      g.drawRect(i, 190, 48, 90);
      g.setColor(255, 255, 255);
      g.fillRect(i + 1, 191, 47, 89);
    }

    int ih = 3;
    for (int slot = 0; slot < this.visibleCards; slot++) {
      if(this.myCards.size() >= 12) {
        // When cards have left a hand of 12 or more, the window may run past the end. Stepping
        // cardOffset and idx back together keeps the last visible card the last card in hand: 14
        // cards with cardOffset 4 drop to cardOffset 2.
        while(this.cardOffset > this.myCards.size() - this.visibleCards) {
          this.cardOffset--;
          idx--;
        }
      }

      short num = (short)Integer.parseInt(this.myCards.elementAt(idx).toString());
      // An exception while drawing a card is ignored, and the loop still moves on to the next
      // slot.
      try {
        byte suitId = (byte)(num / 100);
        short rank = (byte)(num % 100);
        // Only the last visible card gets the large picture: jack, queen or king art for ranks 11
        // to 13, otherwise the suit's back image.
        if (slot == this.visibleCards - 1) {
          if (rank == 11) {
            g.drawImage(this.jackImage, ih + 16, 222, Graphics.TOP | Graphics.LEFT);
          } else if (rank == 12) {
            g.drawImage(this.queenImage, ih + 16, 222, Graphics.TOP | Graphics.LEFT);
          } else if(rank == 13) {
            g.drawImage(this.kingImage, ih + 16, 222, Graphics.TOP | Graphics.LEFT);
          } else{
            g.drawImage(this.backSuitImages[suitId - 1], ih + 16, 222, Graphics.TOP | Graphics.LEFT);
          }

          g.drawImage(this.selectedSuitImages[suitId - 1], ih + 36, 249, Graphics.TOP | Graphics.LEFT);
        }

        g.drawImage(this.suitImages[suitId - 1], ih + 4, 208, Graphics.TOP | Graphics.LEFT);
        switch (suitId) {
          case 1:
            // Rank 10 is drawn one pixel further left than the other ranks.
            if(rank == 10) {
              g.drawImage(this.rankImages[rank - 1], ih + 3, 196, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(this.rankImages[rank - 1], ih + 4, 196, Graphics.TOP | Graphics.LEFT);
            }

            if (slot == this.visibleCards - 1) {
              g.drawImage(this.selectedRankImages[rank - 1], ih + 36, 260, Graphics.TOP | Graphics.LEFT);
            }
            break;
          case 2:
            if(rank == 10) {
              g.drawImage(this.rankImages[rank - 1], ih + 3, 196, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(this.rankImages[rank - 1], ih + 4, 196, Graphics.TOP | Graphics.LEFT);
            }

            if (slot == this.visibleCards - 1) {
              g.drawImage(this.selectedRankImages[rank - 1], ih + 36, 260, Graphics.TOP | Graphics.LEFT);
            }
            break;
          case 3:
            if(rank == 10) {
              g.drawImage(this.faceImages[rank - 1], ih + 3, 196, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(this.faceImages[rank - 1], ih + 4, 196, Graphics.TOP | Graphics.LEFT);
            }

            if (slot == this.visibleCards - 1) {
              g.drawImage(this.selectedFaceImages[rank - 1], ih + 36, 260, Graphics.TOP | Graphics.LEFT);
            }
            break;
          case 4:
            if(rank == 10) {
              g.drawImage(this.faceImages[rank - 1], ih + 3, 196, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(this.faceImages[rank - 1], ih + 4, 196, Graphics.TOP | Graphics.LEFT);
            }

            if (slot == this.visibleCards - 1) {
              g.drawImage(this.selectedFaceImages[rank - 1], ih + 36, 260, Graphics.TOP | Graphics.LEFT);
            }
            break;
        }

      } catch(Exception err) {}

      ih = ih + 16;
      idx++;
    }
  }

  public final void commandAction(Command c, Displayable d) {

  }

  /**
   * Dispatches each key by the current view. While a level is in play, it handles the hand, the
   * options menu, the rank picker, the Show All table and the doubt result. When showingTable is
   * set, only fire is read, to step through the opponent's reaction that paint computes. After a
   * level ends, fire advances or leaves, and the right soft key pauses or exits. Codes -6 and -7
   * are the soft keys and -1 to -4 the arrows, alongside the keypad digits.
   */
  public final void keyPressed(int keycode) {
    if(!this.levelOver) {
      //playing level
      if(!this.showingTable) {
        switch(keycode) {

          case -7: //right soft key
            // Opens the options menu only from the plain hand view; the left key becomes Ok and
            // the right slot is emptied.
            if(!this.menuOpen && !this.pilePickOpen && !this.passChosen) {
              this.menuOpen = true;
              clearCommand(this.optionsCommand, 1);
              clearCommand(this.pickCommand, 0);
              setCommand(this.okCommand, 0);
              this.screenState = 2;
            } else if(this.pilePickOpen) {
              //put the chosen cards back into the hand
              for (byte ch = 0; ch < this.selectedCount; ch++) {
                this.myCards.addElement(String.valueOf(this.selectedPile.elementAt(ch)));
              }
              this.selectedPile.removeAllElements();
              this.selectedCount = 0;
              this.pilePickOpen = false;
              sortCards();
              this.menuOpen = false;
              // Undoing the selection restores Doubt (cardsChanged false) unless the opponent's
              // last move was a pass, which left mobileAsked set.
              this.cardsChanged = this.mobileAsked;
              clearCommand(this.okCommand, 0);
              removeCommand(this.emptyCommand);
              clearCommand(this.backCommand, 1);
              setCommand(this.pickCommand, 0);
              setCommand(this.optionsCommand, 1);
              this.screenState = 1;
            }
            break;
          case Canvas.KEY_NUM5:  //fire
          case -6: //left soft key
            try {
              // Fire acts on whichever overlay is open; with none open, it moves the card under
              // the cursor into the selection.
              if(this.menuOpen || this.pilePickOpen || this.showingCards || this.passChosen) {
                if(this.showingCards) {//showing cards
                  // mustTakePile is set when the opponent took the pile after a doubt, and the
                  // player then keeps the turn. Otherwise the player took the pile, and the table
                  // view opens so paint runs the opponent's next turn.
                  if (this.mustTakePile){
                    this.showingTable = false;
                    this.playerTurn = true;
                    clearCommand(this.okCommand, 0);
                    removeCommand(this.emptyCommand);
                    setCommand(this.pickCommand, 0);
                    setCommand(this.optionsCommand, 1);
                    this.screenState = 1;
                  } else {
                    // Each finished exchange advances both counters, and at 2 they end the periods
                    // in which mobileBluffing and mobileTurnActive are set.
                    if (this.mobileBluffing) {
                      this.turnCount++;
                    }
                    if (this.turnCount == 2) {
                      this.mobileBluffing = false;
                    }
                    if (this.mobileTurnActive) {
                      this.passCount++;
                    }
                    if (this.passCount == 2) {
                      this.mobileTurnActive = false;
                    }
                    this.showingTable = true;
                    this.playerTurn = false;
                    this.shownCards.removeAllElements();
                    this.screenState = 6;
                  }
                  this.showingCards = false;
                } else if (this.menuOpen) { //when in menu
                  switch (this.menuIndex) {
                    // Show All opens the rank count table drawn by drawTable; the next fire closes
                    // it.
                    case 0:
                      this.passChosen = true;
                      this.menuOpen = false;
                      this.pilePickOpen = false;
                      this.screenState = 6;
                      break;
                    case 1:
                      // With nothing selected, the item reads Pass: the opponent gets the turn
                      // with mobileTurnActive set and passCount restarted, and the declared rank
                      // is cleared.
                      if (this.selectedCount == 0) {
                        if (this.mobileBluffing) {
                          this.turnCount++;
                        }
                        if (this.turnCount == 2) {
                          this.mobileBluffing = false;
                        }
                        this.passCount = 0;
                        this.roundFlag = true;
                        this.mobileTurnActive = true;
                        this.showingTable = true;
                        this.animationStart = true;
                        this.pickedRank = 1;
                        this.declaredRank = 0;
                        this.shownCards.removeAllElements();
                        this.cardsChanged = false;
                        this.screenState = 6;
                      } else {
                        // With cards selected, the item reads Show and opens the rank picker.
                        this.pilePickOpen = true;
                        removeCommand(this.emptyCommand);
                        setCommand(this.backCommand, 1);
                        this.screenState = 3;
                      }
                      this.menuOpen = false;
                      this.menuIndex = 0;
                      this.passChosen = false;
                      this.showingCards = false;
                      // Fresh values for the opponent's choices; taking |x % 1000| keeps each in 0
                      // to 999.
                      this.randomA = this.random.nextInt() % 1000;
                      if(this.randomA < 0)
                        this.randomA *= -1;

                      this.randomB = this.random.nextInt() % 1000;
                      if(this.randomB < 0)
                        this.randomB *= -1;
                      break;
                    case 2:
                      // Doubt is taken only on the player's turn and before any card has moved
                      // since the opponent played. Shown cards are checked in order against
                      // askedRank, the rank the opponent claimed. A matching card sends the pile
                      // to the player. The first card that does not match sends the pile to the
                      // opponent, sets mustTakePile and ends the scan.
                      if (!this.cardsChanged && this.playerTurn) {
                        for (byte ch = 0; ch < this.shownCards.size(); ch++) {
                          // substring(1) drops the one-digit suit, so "412" gives 12.
                          byte cardRank = (byte)Integer.parseInt(((String)this.shownCards.elementAt(ch)).substring(1));
                          if (this.askedRank == cardRank) {
                            this.needsRankChange = true;
                            this.animationStart = true;
                            this.mustTakePile = false;
                            moveDoubtCards(true);
                            this.phase = 2;
                            this.cardBackX = 120;
                            this.cardBackY = 54;
                          } else {
                            moveDoubtCards(false);
                            this.mustTakePile = true;
                            if(this.midlet.soundOn) {
                              this.midlet.playSound(1);
                            }
                            this.phase = 3;
                            break;
                          }
                        }
                        this.showingCards = true;
                        this.menuOpen = false;
                        this.menuIndex = 0;
                        this.animating = true;
                        this.screenState = 6;
                      }
                      break;
                    case 3:
                      // pausedByUser also makes run keep the menu list on the display.
                      this.pausedByUser = true;
                      this.menuOpen = false;
                      this.menuIndex = 0;
                      this.screenState = 1;
                      this.midlet.pauseApp();
                      this.midlet.showScreen(1);
                      this.midlet.display.setCurrent(this.midlet.menuList);
                      break;
                    case 4:
                      this.menuOpen = false;
                      this.menuIndex = 0;
                      clearCommand(this.okCommand, 0);
                      removeCommand(this.emptyCommand);
                      setCommand(this.pickCommand, 0);
                      setCommand(this.optionsCommand, 1);
                      this.screenState = 1;
                      break;
                  }
                } else if (this.passChosen) {
                  this.passChosen = false;
                  clearCommand(this.okCommand, 0);
                  removeCommand(this.emptyCommand);
                  setCommand(this.pickCommand, 0);
                  setCommand(this.optionsCommand, 1);
                  this.screenState = 1;
                } else if(this.pilePickOpen) {
                  byte pileIndex = 0;
                  this.playedCount = this.selectedCount;
                  this.declaredRank = this.pickedRank;
                  // When both mobileTurnActive and mobileBluffing are set, the pile is discarded
                  // before this play.
                  if(this.mobileTurnActive && this.mobileBluffing) {
                    this.doubtPile.removeAllElements();
                  }
                  if(this.mobileTurnActive && this.mobileBluffing || this.mustTakePile || this.roundNumber == 1) {
                    this.pileTaken = true;
                    this.roundNumber = 1;
                  } else if(this.askedRank == 0) {
                    if(this.pickedRank == this.lastRank) {
                      this.pileTaken = true;
                    }
                  } else if(this.pickedRank == this.askedRank) {
                    this.pileTaken = true;
                  }

                  // A rejected rank leaves the cards selected and names the required rank; A, J, Q
                  // and K stand for 1, 11, 12 and 13.
                  if(!this.pileTaken) {
                    this.showingTable = false;
                    byte askedRank;
                    if(this.askedRank != 0) {
                      askedRank = this.askedRank;
                    } else {
                      askedRank = this.lastRank;
                    }
                    if (askedRank == 1) {
                      this.midlet.showAlert("Say according to turn or say pass and the turn is A");
                    } else if (askedRank == 11) {
                      this.midlet.showAlert("Say according to turn or say pass and the turn is J");
                    } else if (askedRank == 12) {
                      this.midlet.showAlert("Say according to turn or say pass and the turn is Q");
                    } else if (askedRank == 13) {
                      this.midlet.showAlert("Say according to turn or say pass and the turn is K");
                    } else {
                      this.midlet.showAlert("Say according to turn or say pass and the turn is " + askedRank);
                    }
                  } else {
                    // Moves the selection onto the pile and into shownCards for the opponent to
                    // judge. It then resets the picker and starts the phase 1 animation from (24,
                    // 100) toward the pile.
                    clearCommand(this.backCommand, 1);
                    this.screenState = 6;
                    if(this.mobileBluffing) {
                      this.turnCount ++;
                    }

                    if(this.turnCount == 2) {
                      this.mobileBluffing = false;
                    }

                    if(this.mobileTurnActive) {
                      this.passCount ++;
                    }

                    if(this.passCount == 2) {
                      this.mobileTurnActive = false;
                    }

                    this.shownCards.removeAllElements();
                    while(this.selectedCount > 0) {
                      this.doubtPile.addElement(this.selectedPile.elementAt(pileIndex));
                      this.shownCards.addElement(this.selectedPile.elementAt(pileIndex));
                      pileIndex ++;
                      this.selectedCount--;
                    }

                    this.cardBackX = 24;
                    this.cardBackY = 100;
                    this.phase = 1;
                    this.menuOpen = false;
                    this.pilePickOpen = false;
                    this.passChosen = false;
                    this.selectedCount = 0;
                    this.menuIndex = 0;
                    this.pickedRank = 1;
                    this.selectedPile.removeAllElements();
                    this.showingTable = true;
                    this.playerTurn = false;
                    // lastRank keeps this declaration for the check made after an opponent's pass.
                    this.lastRank = this.declaredRank;
                    this.pileTaken = false;
                    this.doubtShown = false;
                    this.mustTakePile = false;
                    this.animationStart = true;
                    this.animating = true;
                  }
                }
              } else { //it is not all these
                // At most 8 cards go into one play.
                if (this.selectedCount < 8) {
                  if(this.myCards.size() > 0) {
                    moveCardToPile();
                  } else {
                    this.midlet.showAlert("You cards over.");
                  }
                } else {
                  this.midlet.showAlert("You can select only 8 cards.");
                }
              }
            } catch(Exception ec) {}
            break;
          case Canvas.KEY_NUM4:  //left
          case -3:
            if(!this.menuOpen && !this.pilePickOpen && !this.passChosen) {
              // At the left edge of the window it scrolls; at the start of the hand a sound plays
              // instead.
              if(this.selectedIndex == 0) {
                if (this.cardOffset > 0) {
                  this.cardOffset--;
                } else {
                  try {
                    if (this.midlet.soundOn)
                      this.midlet.playSound(0);
                  } catch (Exception ec) {}
                }
              } else if(this.selectedIndex > 0) {
                this.selectedIndex--;
              }
            }
            break;
          case Canvas.KEY_NUM8:  //down
          case -2:
            if(this.menuOpen) {
              // Menu selection wraps over its five items, 0 to 4, and the rank picker over ranks 1
              // to 13.
              if (this.menuIndex == 4) {
                this.menuIndex = 0;
              } else {
                this.menuIndex++;
              }
            } else if(this.pilePickOpen) {
              if (this.pickedRank == 13) {
                this.pickedRank = 1;
              } else {
                this.pickedRank++;
              }
            }
            break;
          case Canvas.KEY_NUM2:  //up
          case -1:
            if(this.menuOpen) {
              if (this.menuIndex == 0) {
                this.menuIndex = 4;
              } else {
                this.menuIndex--;
              }
            } else if(this.pilePickOpen) {
              if (this.pickedRank == 1) {
                this.pickedRank = 13;
              } else {
                this.pickedRank--;
              }
            }
            break;
          case Canvas.KEY_NUM6:  //right
          case -4:
            if(!this.menuOpen && !this.pilePickOpen && !this.passChosen) {
              System.out.println("1........selectedCard: "+selectedIndex);
              // With 12 or more cards, the cursor stops at slot 11 and further presses scroll the
              // window; drawHand clamps cardOffset if it passes the hand size minus 12. The sound
              // marks the end of the hand.
              if(this.myCards.size() >= 12) {
                if(this.cardOffset == this.myCards.size() - 12) {
                  System.out.println(" 2..........selectedCard : "+selectedIndex);
                  if(this.midlet.soundOn && this.selectedIndex >= 11) {
                     System.out.println("3....selectedCard : "+selectedIndex);
                     this.midlet.playSound(0);
                  }
                }
                if(this.selectedIndex == 11) {
                  this.cardOffset ++;
                } else if(this.selectedIndex < 11) {
                  this.selectedIndex ++;
                }
              } else {
                // With fewer cards, the cursor stops on the last card, and a sound plays there.
                if(this.selectedIndex == this.myCards.size() - 1) {
                  if(this.midlet.soundOn) {
                    this.midlet.playSound(0);
                  }
                } else {
                  this.selectedIndex ++;
                }
              }
            }
            break;
        }
      } else if(this.showingTable) {
        if (keycode == -6 || keycode == Canvas.KEY_NUM5) {
          // Clearing roundCounted lets the next decideDoubt advance roundNumber once.
          this.roundCounted = false;
           // First press after the opponent announced a doubt: the pile goes to the player when
           // the doubt succeeded, or to the opponent with mustTakePile set, and the card animation
           // starts from the pile.
           if (!this.doubtResolved) {
            this.doubtResolved = true;
            if(this.doubtShown) {
              moveDoubtCards(this.doubtSucceeded);
              if (!(this.doubtSucceeded)) {
                this.mustTakePile = true;
              }
              if(this.doubtSucceeded) {
                this.phase = 2;
              } else{
                this.phase = 3;
                if(this.midlet.soundOn) {
                  this.midlet.playSound(1);
                }
              }
              this.cardBackX = 120;
              this.cardBackY = 54;
              this.animating = true;
              return;
            }
          } else {
            // Second press after a doubt: a failed doubt restores the Pick and Options keys, and
            // clearing doubtShown stops paint from showing the revealed cards.
            if(this.doubtShown) {
              if(!this.doubtSucceeded) {
                clearCommand(this.okCommand, 0);
                removeCommand(this.emptyCommand);
                setCommand(this.pickCommand, 0);
                setCommand(this.optionsCommand, 1);
                this.screenState = 1;
              }
              this.doubtShown = false;
              return;
            }

            // After the opponent's play or pass has been shown, the turn returns to the player;
            // the hand is re-sorted only if the opponent did not pass.
            if(this.mobileSpoke || this.mobilePassed) {
              this.mobileSpoke = false;
              this.mobilePassed = false;
              this.playerTurn = true;
              this.showingTable = false;
              if (!(this.mobileAsked)) {
                sortCards();
              }
              this.doubtResolved = false;
              this.doubtShown = false;
              this.mobileSpoke = false;
              this.roundFlag = false;
              this.mobileDoubts = false;
              clearCommand(this.okCommand, 0);
              removeCommand(this.emptyCommand);
              setCommand(this.pickCommand, 0);
              setCommand(this.optionsCommand, 1);
              this.screenState = 1;
              return;
            }
          }
        }//if fire
      }//if showing table
    } else if(this.levelOver || this.gameOver) {
      //while score is displayed
      switch(keycode) {
        case -6:
        case Canvas.KEY_NUM5:  //fire
          if(this.gameOver) {
            this.midlet.showScreen(1);
            return;
          }
          if(this.levelOver) {
            // Next level: both level counters advance before resetGame, which leaves them and the
            // scores alone, and then a new deal is made.
            this.midlet.level ++;
            this.level++;
            clearCommand(this.nextCommand, 0);
            clearCommand(this.pauseCommand, 1);
            setCommand(this.pickCommand, 0);
            setCommand(this.optionsCommand, 1);
            this.screenState = 1;
            resetGame();
            dealCards();
            return;
          }
          break;
        case -7: //for right soft key
          // The right key exits after the game and pauses after a level.
          if(this.gameOver) {
            this.midlet.exitApp();
            return;
          } else {
            if(this.levelOver) {
              this.midlet.pauseApp();
              this.midlet.showScreen(1);
            }
          }
          break;
      }
    }
  }

  /**
   * Draws the current view and, while showingTable is set, also runs the opponent's side of the
   * game, so state changes happen here as well as in keyPressed. During an animation, only the top
   * 120 rows are redrawn with the moving card back, and the method returns early, skipping the
   * soft-key labels.
   */
  public final void paint(Graphics g) {
    g.setFont(this.smallFont);
    g.setColor(0, 0, 0);
    if (!this.animating) {
      g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    g.setClip(0, 0, 240, 320);
    if(this.animating) {
      g.setClip(0, 0, 240, 120);
      g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.cardBackImage, this.cardBackX, this.cardBackY, Graphics.TOP | Graphics.LEFT);
      return;
    } else {
      // A level ends when nothing is shown and either the opponent's hand is empty or the player's
      // hand and selection are both empty, unless the game is paused. The 5000 points go to the
      // side whose hand is empty. levelOver makes this happen once per level, and only while the
      // midlet level is under 6.
      if(!this.pausedByUser && ((this.myCards.size() == 0) || (this.opponentCards.size() == 0)) && (this.opponentCards.size() == 0 || this.selectedPile.size() == 0) && this.shownCards.size() == 0) {
        clearCommand(this.pickCommand, 0);
        clearCommand(this.optionsCommand, 1);
        clearCommand(this.okCommand, 0);
        removeCommand(this.emptyCommand);
        //levelOver
        g.drawImage(this.tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if(this.midlet.level < 6 && !this.levelOver) {
          if (this.myCards.size() == 0) {
            BluffGameCanvas.yourScore += 5000;
          } else {
            BluffGameCanvas.mobileScore += 5000;
          }
          this.levelOver = true;
        }
        if(!this.gameOver) {
          g.drawString("Level " + this.level + " over",
                       (this.screenWidth - this.smallFont.stringWidth("Level " + this.level + " over")) / 2, 85, Graphics.TOP | Graphics.LEFT);
          setCommand(this.nextCommand, 0);
          setCommand(this.pauseCommand, 1);
          this.screenState = 4;
          // scoreSaved makes the sound play once per showing; showNotify clears it.
          if (!(this.scoreSaved)) {
            try{
                this.scoreSaved = true;
                if (this.midlet.soundOn) {
                  this.midlet.playSound(1);
                }
            } catch(Throwable ex) {}
          }
        }

          // The game ends when a score reaches exactly 15000, which is three level wins of 5000,
          // or on level 5. Record 5 is overwritten with a single byte, and record 2 keeps the
          // highest player score.
          if((BluffGameCanvas.yourScore == 15000) || (BluffGameCanvas.mobileScore == 15000) ||  (this.level == 5)) {
          this.gameOver = true;
		  this.levelOver = true;
		  byte[] ch = new byte[1];
          this.midlet.writeRecord(ch,5,false);
          if (BluffGameCanvas.yourScore > Integer.parseInt(this.midlet.readStringRecord(2))) {
            this.midlet.writeStringRecord(String.valueOf(BluffGameCanvas.yourScore), 2, false);

          }
          clearCommand(this.pickCommand, 0);
          clearCommand(this.optionsCommand, 1);
          clearCommand(this.okCommand, 1);
          removeCommand(this.emptyCommand);
          clearCommand(this.nextCommand, 0);
          clearCommand(this.pauseCommand, 1);
          setCommand(this.menuCommand, 0);
          setCommand(this.exitCommand, 1);
          this.screenState = 5;
        }
      }
      //score
      g.drawString("YS-" + BluffGameCanvas.yourScore, 20, 150, Graphics.TOP | Graphics.LEFT);
      g.drawString("MS-" + BluffGameCanvas.mobileScore, this.screenWidth - 30, 150, Graphics.TOP | Graphics.RIGHT);

      if(gameOver) {
        g.drawImage(this.tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 0, 0);
        if (BluffGameCanvas.yourScore > BluffGameCanvas.mobileScore) {//player wins
          g.drawString("Congratulations", (this.screenWidth - this.smallFont.stringWidth("Congratulations")) / 2, 75, Graphics.TOP | Graphics.LEFT);
          g.drawString("You Win", (this.screenWidth - this.smallFont.stringWidth("You Win")) / 2, 88, Graphics.TOP | Graphics.LEFT);
        } else if (BluffGameCanvas.yourScore < BluffGameCanvas.mobileScore) {
          g.drawString("To Win",(this.screenWidth - this.smallFont.stringWidth("To Win")) / 2, 55, Graphics.TOP | Graphics.LEFT);
          g.drawString("Play again",(this.screenWidth - this.smallFont.stringWidth("Play again")) / 2, 78, Graphics.TOP | Graphics.LEFT);
        } else {//tie up
          g.drawString("Tie-up", (this.screenWidth - this.smallFont.stringWidth("Tie-up")) / 2, 85, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(0, 0, 0);
        g.drawString("YS-" + BluffGameCanvas.yourScore, 0, 150, Graphics.TOP | Graphics.LEFT);
        g.drawString("MS-" + BluffGameCanvas.mobileScore, this.screenWidth - 30, 150, Graphics.TOP | Graphics.RIGHT);
        if (!(this.scoreSaved)){
          try{
              this.scoreSaved = true;
              if (this.midlet.soundOn) {
                this.midlet.playSound(1);
              }
          } catch(Throwable ex) {}
        }
      }

      // In-play view: the pile's card back when the pile is not empty, and both hand sizes under
      // YC and MC.
      if(!levelOver && !gameOver && !animating) {
        if(this.doubtPile.size() != 0) {
          g.drawImage(this.cardBackImage, 119, 40, Graphics.TOP | Graphics.LEFT);
        }

        g.drawString("YC", 5, 6, Graphics.TOP | Graphics.LEFT);
        g.drawString("MC", this.screenWidth - 35, 6, Graphics.TOP | Graphics.LEFT);

        g.drawString(String.valueOf(this.myCards.size()), 6, 20, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(this.opponentCards.size()), this.screenWidth - 34, 20, Graphics.TOP | Graphics.LEFT);

        if(!this.showingTable) {
          if(!this.showingCards) {
            drawHand(g);
            drawSelector(g);
            if(this.menuOpen) {
              g.setColor(0, 0, 0);
              g.drawString("Ok", 20, 300, Graphics.TOP | Graphics.LEFT);
              g.setClip(159, 207, 80, 93);
              g.drawImage(this.optionImage, 159, 193, Graphics.TOP | Graphics.LEFT);
              g.drawString("Show All", 161, 207, Graphics.TOP | Graphics.LEFT);
              if(this.selectedCount == 0) {
                g.drawString("Pass", 161, 225, Graphics.TOP | Graphics.LEFT);
              } else {
                g.drawString("Show", 161, 225, Graphics.TOP | Graphics.LEFT);
              }
              g.drawString("Doubt", 161, 243, Graphics.TOP | Graphics.LEFT);
              g.drawString("Pause", 161, 261, Graphics.TOP | Graphics.LEFT);
              g.drawString("Cancel", 161, 279, Graphics.TOP | Graphics.LEFT);

              drawSelector(g);
            } else if(this.pilePickOpen) {
              //picking rank
              g.setClip(2, 180, 236, 120);
              g.drawImage(this.tableImage, 2, 30, Graphics.TOP | Graphics.LEFT);
              g.setClip(0, 0, 240, 320);
              g.setColor(0, 0, 0);
              g.drawRect(2, 182, 236, 120);
              g.drawLine(134, 190, 134, 295);
              g.drawImage(this.upArrowImage, this.screenWidth - 20, 210, Graphics.TOP | Graphics.LEFT);
              g.drawImage(this.downArrowImage, this.screenWidth - 20, 260, Graphics.TOP | Graphics.LEFT);
              // Count glyph for the selection: oneImage for 1, otherwise faceImages at count minus
              // one.
              if(this.selectedCount == 1) {
                g.drawImage(this.oneImage, 192, 91, 0);
              } else {
                g.drawImage(this.faceImages[this.selectedCount - 1], 192, 91, 0);
              }

              drawRankPreview(g, this.pickedRank);
              drawCardGroup(g, this.selectedPile);
            } else if(this.passChosen) {
              // Counts are refreshed before drawing so the table matches the current hand.
              countCards();
              drawTable(g);
            }
          } else{ //if(showingCards)
            // Shows the opponent's cards revealed by the player's doubt.
            g.setColor(0, 0, 0);
            g.setClip(2, 180, 236, 120);
            g.drawImage(this.tableImage, 2, 30, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            drawCardGroup(g, this.shownCards);
            g.drawString("Mobile", 130, 200, Graphics.TOP | Graphics.LEFT);
            g.drawString("Cards ", 130, 220, Graphics.TOP | Graphics.LEFT);
            g.drawRect(2, 182, 236, 120);
            //showingCards
          }
          //not showingTable
        } else if(this.showingTable) {
          // Table view: while doubtResolved is unset, the opponent judges the player's last play.
          g.setClip(2, 180, 236, 120);
		  g.drawImage(this.tableImage, 2, 30, Graphics.TOP | Graphics.LEFT);
		  g.setClip(0, 0, 240, 320);
          // run repaints every 30 ms, so this block runs on every frame until the fire key sets
          // doubtResolved. checkDoubt reads the same randomA and cards each time, and decideDoubt
          // advances roundNumber only once per roundCounted, so the verdict repeats.
          if (!this.doubtResolved) {
            this.doubtSucceeded = false;
            this.doubtShown = false;
            if (this.mobileTurnActive) {
              this.passCount ++;
            }

            if (this.passCount == 2) {
              this.mobileTurnActive = false;
            }
            if (this.shownCards.size() != 0 && !(this.doubtShown)) {
              checkDoubt();
              if (this.doubtSucceeded || this.mobileDoubts) {
                g.drawRect(2, 182, 236, 120);
                g.drawString("Doubt?", 6, 200, Graphics.TOP | Graphics.LEFT);
                g.drawString("Show your cards.", 6, 220, Graphics.TOP | Graphics.LEFT);
                this.doubtShown = true;
              }
            } else if(this.doubtShown) {
              g.drawRect(2, 182, 236, 120);
              g.drawString("Doubt?", 6, 200, Graphics.TOP | Graphics.LEFT);
              g.drawString("Show your cards.", 6, 220, Graphics.TOP | Graphics.LEFT);
            }
            // With no play to judge, or no doubt, the opponent plays at once.
            if (this.shownCards.size() == 0 || !(this.doubtShown)) {
              this.doubtResolved = true;
              mobileTurn();
            }

          } else if(this.doubtShown) {
            // After the doubt has been resolved, the player's played cards are revealed.
            g.drawRect(2, 182, 236, 120);
            g.drawString("Your", 120, 200, Graphics.TOP | Graphics.LEFT);
            g.drawString("Cards", 120, 221, Graphics.TOP | Graphics.LEFT);
            drawCardGroup(g, this.shownCards);
          } else if(this.mobileSpoke) {
            // Shows the opponent's announced count and rank, or its pass; animationStart lets the
            // phase 4 animation from (200, 100) start only once per play.
            g.setColor(0, 0, 0);
            g.drawRect(2, 182, 236, 120);
            if (this.mobilePassed) {
              g.drawString("Mobile says PASS", 6, 200, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawString("Mobile says :", 6, 200, Graphics.TOP | Graphics.LEFT);
              g.setColor(0, 0, 0);

              if(this.mobileCardCount == 1) {
                g.drawImage(this.oneImage, 105, 204, 0);
              } else {
                g.drawImage(this.faceImages[this.mobileCardCount - 1], 104, 203, 0);
              }
              
              drawRankPreview(g, this.askedRank);
              
              if(this.animationStart){
                this.phase = 4;
                this.cardBackX = 200;
                this.cardBackY = 100;
                this.animationStart = false;
                this.animating = true;   
              }
            }
          } else {
            // No announcement is pending, so the opponent takes its turn.
            mobileTurn();
          }
        }
      }
    }

    // Soft-key labels from the two slots, the right one aligned to its width.
    g.setColor(0, 0, 0);
    if (this.leftCommand != null){
      g.drawString(this.leftCommand.getLabel(), 10, 319, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (this.rightCommand != null){
      g.drawString(this.rightCommand.getLabel(), this.screenWidth - this.smallFont.stringWidth(this.rightCommand.getLabel()) - 8, 319, Graphics.BOTTOM | Graphics.LEFT);
    }
  }

  /**
   * Draws rank (1 to 13) in a white 40 × 60 box, for the rank the player picks and the rank the
   * opponent announces.
   */
  public final void drawRankPreview(Graphics g,byte rank){
    g.setColor(255, 255,255);
    g.fillRect(170, 210, 40, 60);
    g.setColor(0, 0,0);
    g.drawRect(170, 210, 40, 60);
    g.drawImage(this.rankImages[(rank - 1)], 185, 235, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Highlights the menu item, or outlines the hand card under the cursor. Menu items sit 18 pixels
   * apart from y 207, the spacing paint uses for their labels.
   */
  public final void drawSelector(Graphics g) {
    int boxWidth = 16;
    g.setColor(0, 0, 255);

    if(this.menuOpen) {
      g.setColor(0, 0, 200);

      g.fillRect(160, 207 + this.menuIndex * 18, 80, 16);
      g.setColor(255, 255, 255);
      switch (this.menuIndex) {
        case 0:
          g.drawString("Show All", 161, 207, Graphics.TOP | Graphics.LEFT); break;
        case 1:
          if(this.selectedCount == 0) {
            g.drawString("Pass", 161, 225, Graphics.TOP | Graphics.LEFT);
          } else {
            g.drawString("Show", 161, 225, Graphics.TOP | Graphics.LEFT);
          }
          break;
        case 2:
          // Doubt is drawn as a black bar when the player may not doubt.
          if(this.playerTurn && !this.cardsChanged) {
            g.drawString("Doubt", 161, 243, Graphics.TOP | Graphics.LEFT);
          } else {
            g.setColor(0, 0, 0);
            g.fillRect(160, 243, 81, 17);
          }
          break;
        case 3:
          g.drawString("Pause", 161, 261, Graphics.TOP | Graphics.LEFT); break;
        case 4:
          g.drawString("Cancel", 161, 279, Graphics.TOP | Graphics.LEFT); break;
      }
    } else {
      // After a card moves into the selection, the cursor steps left so it stays on a card, but
      // only while the hand has 12 or fewer cards.
      if(this.cardPicked) {
        if(this.selectedIndex != 0 && this.myCards.size() <= 12) {
          this.selectedIndex--;
        }
      }
      if(this.myCards.size() != 0) {
        if (this.selectedIndex == this.visibleCards - 1)
          boxWidth = 48;

        // x = 6 + 16 × selectedIndex lines up with drawHand's columns; the last visible card gets
        // a 48-pixel box.
        g.drawRect(6 + this.selectedIndex * 16, 190, boxWidth, 90);
        g.drawRect(7 + this.selectedIndex * 16, 191, boxWidth, 88);
      }
    }
    // cardPicked is cleared in both branches, so the step applies at most once per move.
    this.cardPicked = false;
  }

  /**
   * Moves the card under the cursor into the selection; its hand index is cardOffset +
   * selectedIndex, so offset 3 and slot 4 pick the eighth card. cardsChanged disables Doubt, and
   * cardPicked tells drawSelector to step the cursor.
   */
  public final void moveCardToPile() {
    byte idx = (byte)(this.cardOffset + this.selectedIndex);
    this.selectedPile.addElement(this.myCards.elementAt(idx));
    this.myCards.removeElementAt(idx);
    this.selectedCount+=1;
    this.cardsChanged = true;
    this.cardPicked = true;
  }

  /**
   * Gives the whole pile to the player when forMe is true, otherwise to the opponent, and empties
   * it. roundNumber 1 marks a fresh round, so the next play may declare any rank.
   */
  public final void moveDoubtCards(boolean forMe) {
    if (forMe) {
      for (byte ch = 0; ch < this.doubtPile.size(); ch++)
        this.myCards.addElement(String.valueOf(this.doubtPile.elementAt(ch)));

      this.doubtPile.removeAllElements();
    } else {
      for (byte ch = 0; ch < this.doubtPile.size(); ch++)
        this.opponentCards.addElement(String.valueOf(this.doubtPile.elementAt(ch)));

      this.doubtPile.removeAllElements();
      this.cardsChanged = true;
    }
    this.roundNumber = 1;
  }

  /**
   * Draws the player's count of each rank in a 3 × 4 grid of 50-pixel boxes for ranks 1 to 12,
   * then rank 13 in its own box at (160, 160). Counts 0 and 1 use zeroImage and oneImage, higher
   * counts faceImages at count minus one. It relies on myRankCounts being current.
   */
  public final void drawTable(Graphics g) {
    g.drawImage(this.tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.setColor(0, 0, 0);
    byte s = 0;
    for (byte ch = 0; ch < 3; ch++) {
      for (byte ch1 = 0; ch1 < 4; ch1++) {
        g.drawRect(10 + ch1 * 50, 10 + ch * 50, 50, 50);
        if (this.myRankCounts[s] > 1) {
          g.drawImage(this.faceImages[this.myRankCounts[s] - 1], 13 + ch1 * 50, 13 + ch * 50, Graphics.TOP | Graphics.LEFT);
        } else if (this.myRankCounts[s] ==  0) {
          g.drawImage(this.zeroImage, 13 + ch1 * 50, 13 + ch * 50, Graphics.TOP | Graphics.LEFT);
        } else {
          g.drawImage(this.oneImage, 14 + ch1 * 50, 14 + ch * 50, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(this.rankImages[s], 40 + ch1 * 50, 40 + ch * 50, 0);

        // s walks the ranks in reading order and ends at 12, the index of rank 13.
        s++;
      }
    }
    g.drawRect(160, 160, 50, 50);
    if(this.myRankCounts[s] == 0) {
      g.drawImage(this.zeroImage, 162, 162, 0);
    } else if(this.myRankCounts[s] == 1) {
      g.drawImage(this.oneImage, 162, 162, 0);
    } else {
      g.drawImage(this.faceImages[this.myRankCounts[s] - 1], 162, 162, Graphics.TOP | Graphics.LEFT);
    }
    g.drawImage(this.rankImages[12], 187, 187, 0);
  }

  /**
   * Draws cards grouped by rank, one box per distinct rank holding its count and rank glyph, in
   * ascending rank order. Up to four boxes go on the top row at y 190 and the rest on a second row
   * at y 236. groupCounts is a local tally, so zeroing its entries while drawing leaves the Vector
   * untouched.
   */
  public final void drawCardGroup(Graphics g, Vector cards) {
    int groupCount = 0;
    g.setColor(0, 0, 0);
    byte[] groupCounts =   new byte[13];
    for (byte ch = 0; ch < 13; ch++) {
      groupCounts[ch] = 0;
    }
    for (byte ch = 0; ch < cards.size(); ch++) {
      byte cardRank = (byte)(Integer.parseInt(cards.elementAt(ch).toString()) % 100);
      if (groupCounts[cardRank - 1] == 0) {
        groupCount++;
      }
      groupCounts[cardRank - 1]   += 1;
    }
    int topRowX = 8;
    int bottomRowX = 8;
    byte boxCount = 0;
    for (byte ch = 0; ch < groupCount; ch++) {
      if (boxCount < 4) {
        g.drawRect(topRowX, 190, 28, 42);
        topRowX += 28;
      } else {
        g.drawRect(bottomRowX, 236, 28, 42);
        bottomRowX += 28;
      }
      boxCount++;
    }
    int tx0 = 8;
    int ty0 = 190;
    int drawnIndex = -1;
    // Each outer step picks the lowest rank still counted and zeroes it; for three fives and one
    // king, the boxes show rank 5 with count 3, then rank 13 with count 1.
    for (byte ch = 0; ch < groupCount; ch++) {
      for (byte j = 0; j < 13; j++) {

        if(groupCounts[j] != 0) {
          // After four boxes, x and y restart for the second row.
          if(drawnIndex == 3 && ch > 3) {
            tx0 = 8;
            ty0 = 236;
          }
          try {
            if (groupCounts[j] == 1) {
              g.drawImage(this.oneImage, tx0 + 4, ty0 + 3, 0);
            } else {
              g.drawImage(this.faceImages[groupCounts[j] - 1], tx0 + 2, ty0 + 2, 0);
            }

            if (j == 9 || j == 12){
              g.drawImage(this.rankImages[j], tx0 + 10, ty0 + 22, 0);
            } else {
              g.drawImage(this.rankImages[j] , tx0 + 10, ty0 + 22, 0);
            }
          } catch(Exception ex) {}

          groupCounts[j] = 0;
          drawnIndex++;
          tx0 = tx0 + 30;
          break;

        }
      }
    }
  }
  /**
   * Animation and repaint loop. While visible, each pass moves the card back one step of the
   * current phase, keeps the menu list on screen while paused, repaints and waits 30 ms. While
   * hidden, it waits until showNotify notifies. The loop ends once gameThread no longer refers to
   * this thread.
   */
  public final void run() {
    Thread threadMe = Thread.currentThread();
    while (gameThread == threadMe)  {
      if (this.visible){
        if(this.animating) {
          switch (this.phase) {
            // Phase 1 runs from (24, 100) by (+4, −3) until y ≤ 54: 16 steps, ending at (88, 52).
            case 1:
              this.cardBackX += 4;
              this.cardBackY -= 3;
              if(this.cardBackY <= 54) {
                this.animating = false;
              }
              break;
            case 2:
              this.cardBackX -= 4;
              this.cardBackY += 3;
              if(this.cardBackY >= 54 || this.cardBackX <= 24) {
                this.animating = false;
              }
              break;
            case 3:
              this.cardBackX += 5;
              this.cardBackY += 2;
              if(this.cardBackY >= 30) {
                this.animating = false;
              }
              break;
			// Phase 4 runs from (200, 100) by (−4, −2) until y ≤ 54: 23 steps, ending at (108,
			// 54).
			case 4 :
				this.cardBackX -= 4;
                this.cardBackY -= 2;
                if(this.cardBackY <= 54) {
                  this.animating = false;
                }
                break;
          }
        }
        // A paused game keeps the menu list on screen even if something else took the display.
        if (this.pausedByUser && this.midlet.display.getCurrent() != this.midlet.menuList){
          this.midlet.display.setCurrent(this.midlet.menuList);  
        }
        repaint();
        try {
          // The timed wait on this object also returns early when showNotify notifies.
          synchronized(this) {
            this.wait(30L);
          }
        } catch (InterruptedException ie) {
    	}
      } else {
        try{
          synchronized(this) {
            this.wait();
          }
        } catch(InterruptedException en) {
        }
      }
    }
  }

  /**
   * Decides whether the opponent doubts the player's play, and whether that doubt is right.
   * decideDoubt gives a random verdict. A count rule adds a doubt when playedCount exceeds an
   * allowance minus the opponent's own cards of the declared rank: at level 1, holding 2 of the
   * rank, 3 cards exceed 4 − 2 = 2. doubtSucceeded is set when a doubt stands and a played card's
   * rank differs from declaredRank.
   */
  public final void checkDoubt() {
    this.mobileDoubts = false;
    decideDoubt(this.roundNumber);
    this.doubtSucceeded = false;
    // The opponent's tallies are refreshed only in rounds 1 and 2; later rounds reuse them.
    if(this.roundNumber <= 2) {
      for (byte ch = 0; ch < 13; ch++) {
        this.doubtRankCounts[ch] = 0;
      }

      for (byte ix = 0; ix < this.opponentCards.size(); ix++) {
        byte cardRank = (byte)(Integer.parseInt(this.opponentCards.elementAt(ix).toString()) % 100);
        this.doubtRankCounts[cardRank - 1] ++;
      }
    }
    // The allowance is 4 at level 1, allowance + level + 1 at levels 2 to 4 (7, 8, 9), and
    // allowance + 4 = 8 at level 5.
    if(this.level == 1) {
      if(this.playedCount > this.allowance - this.doubtRankCounts[this.declaredRank - 1]) {
        this.mobileDoubts = true;
      }
    } else if(this.level != 5) {
      if(this.playedCount > this.allowance + this.level + 1 - this.doubtRankCounts[this.declaredRank - 1]) {
        this.mobileDoubts = true;
      }
    } else if (this.playedCount > this.allowance + 4 - this.doubtRankCounts[this.declaredRank - 1]) {
      this.mobileDoubts = true;
    }
    // Only the first playedCount shown cards, which are the player's play, are checked.
    if(this.mobileDoubts) {
      for (byte ch3 = 0; ch3 < this.playedCount; ch3 ++) {
        byte cardRank = (byte)Integer.parseInt(String.valueOf(this.shownCards.elementAt(ch3)).substring(1));
        if(this.declaredRank != cardRank) {
          this.doubtSucceeded = true;
          return;
        } else {
          this.doubtSucceeded = false;
        }
      }
    }
  }

  /**
   * Plays the opponent's turn. Unless its doubt just failed, the opponent chooses a rank: it
   * starts a fresh round with the rank it holds most of, or follows the player's declaredRank. It
   * then plays true cards of that rank, bluffs with other ranks, or passes, and takeRankCard moves
   * each played card into shownCards and the pile. After a failed doubt, the turn returns to the
   * player instead.
   */
  public final void mobileTurn() {
    this.shownCards.removeAllElements();
    this.cardsChanged = false;
    this.mobileSpoke = true;
    this.mobileAsked = false;

    if(this.doubtSucceeded || !(this.mobileDoubts)) {
      if(this.mobileTurnActive && this.mobileBluffing) {
        this.doubtPile.removeAllElements();
        System.gc();
      }

      // A fresh round starts when mobileTurnActive and mobileBluffing are both set, after a
      // successful doubt, at roundNumber 1, or when needsRankChange is set because the player's
      // doubt failed; the opponent then asks for maxRank.
      if((this.mobileTurnActive && this.mobileBluffing) || this.doubtSucceeded || this.roundNumber == 1 || this.needsRankChange) {
        computeRankStats();
        this.askedRank = this.maxRank;
        this.roundNumber = 1;
        this.needsRankChange = false;
      } else if (this.declaredRank != 0) {
        this.askedRank = this.declaredRank;
      }
      // The player's rank picker starts on the rank the opponent asked for.
      this.pickedRank = this.askedRank;
      if(this.mobileBluffing) {
        this.turnCount ++;
      }
      if(this.turnCount == 2) {
        this.mobileBluffing = false;
      }

      // decideDoubt refreshes mobileCanPass, which chooses between true cards and bluffs below.
      decideDoubt(this.roundNumber);
      // If every opponent card is of askedRank, all of them are played.
      if(isOnlyRank(this.askedRank)) {
        this.mobileCardCount = this.opponentRankCounts[this.askedRank - 1];
        for (byte ch = 0; ch < this.mobileCardCount; ch++) {
          takeRankCard(this.askedRank);
        }

      } else if(this.opponentRankCounts[this.askedRank - 1] >= 1) {
        if(this.randomB < 400) {
          this.mobileCardCount = 1;
        } else if(this.opponentRankCounts[this.askedRank - 1] == 3) {
          if(this.randomB < 700) {
            this.mobileCardCount = 2;
          } else {
            this.mobileCardCount = 3;
          }
        } else {
          this.mobileCardCount = this.opponentRankCounts[this.askedRank - 1];
        }
        for (byte ch = 0; ch < this.mobileCardCount; ch++){
          // With mobileCanPass unset, each card is a bluff: the least-held rank (secondRank), or
          // thirdRank when secondRank is the asked rank. With no thirdRank, the play stops at ch
          // cards. The stats are recomputed each step because takeRankCard changes the hand.
          if (this.mobileCanPass) {
            takeRankCard(this.askedRank);
          } else {
            computeRankStats();

            if (this.secondRank == this.askedRank) {
              if (this.thirdRank == 0) {
                this.mobileCardCount = ch;
                break;
              }
              this.secondRank = this.thirdRank;
            }
            takeRankCard(this.secondRank);
          }
        }
      } else {
        // Holding none of the asked rank, the opponent bluffs one secondRank card under the
        // conditions below; otherwise it passes and enters its bluffing period.
        computeRankStats();
        if(this.lowRankFlags[this.askedRank - 1] != 0 && this.randomB < 200) {
          takeRankCard(this.secondRank);
		  this.mobileCardCount = 1;
        } else if(this.myCards.size() == 1 && this.mobileTurnActive) {
          takeRankCard(this.secondRank);
		  this.mobileCardCount = 1;
        } else {
          this.mobileBluffing = true;
          this.cardsChanged = true;
          this.pickedRank = 1;
          this.turnCount = 0;
          this.mobilePassed = true;
        }

      }
    } else {
      //doubtSucceeded == false && mobileDoubts == true
      this.showingTable = false;
      // The opponent's doubt failed and it took the pile, so the player gets the turn, with Doubt
      // disabled through cardsChanged.
      this.cardsChanged = true;
      this.playerTurn = true;
      this.doubtResolved = false;
      this.doubtShown = false;
      this.mobileSpoke = false;
      this.doubtSucceeded = false;
      this.mobileDoubts = false;
    }

    // After a pass, askedRank is 0, so the player's next rank is checked against lastRank;
    // mobileAsked keeps Doubt off if the rank picker is cancelled.
    if (this.mobilePassed) {
      this.shownCards.removeAllElements();
      this.askedRank = 0;
      this.mobileAsked = true;
    }

    countCards();
  }

  /**
   * Sets mobileDoubts and mobileCanPass from a cascade of rules that use randomA (0 to 999) as
   * odds in thousandths, so randomA < 400 is a 40% chance. The first rule whose hand-size
   * condition holds applies. Apart from the first rule, it only ever sets mobileDoubts, never
   * clears it; checkDoubt clears it before calling. Both callers pass roundNumber as rank.
   */
  public final void decideDoubt(byte rank) {
    this.mobileCanPass = true;
    // roundNumber advances once per fire-key press in the table view, however many frames call
    // this.
    if(!this.roundCounted) {
      this.roundCounted = true;
      this.roundNumber++;
    }

    // With randomA < 600, the opponent under 6 cards, the player over 10 and cards just shown, the
    // verdict comes from the shown cards themselves: doubt only if one differs from declaredRank.
    if(this.randomA < 600 && this.opponentCards.size() < 6 && this.myCards.size() > 10 && this.shownCards.size() != 0) {
      for(byte ch = 0; ch < this.playedCount; ch++) {
        byte cardRank = (byte)Integer.parseInt(String.valueOf(this.shownCards.elementAt(ch)).substring(1));
        if(this.declaredRank != cardRank) {
          this.mobileDoubts = true;
          break;
        }
        this.mobileDoubts = false;
			}
		}
		else if((this.randomA < (300 + ((this.roundNumber * 50)))) && (this.declaredRank != 0) && (this.opponentRankCounts[declaredRank -
				1] == 0)) {
			// Second rule: doubt when the opponent holds none of the declared rank, with odds of
			// 300 + 50 per round, so 450 in round 3.
			this.mobileDoubts = true;
		}
		else if((this.opponentCards.size() - this.myCards.size()) > (15 + (this.level - 1) * 2)) {
			// Card-gap rules: when the opponent holds more than 15 + 2 × (level − 1) cards beyond
			// the player (19 at level 3), the odds are 400 + 50 per round and mobileCanPass is
			// cleared. The mirrored gap below uses 300 − 20 per round.
			if(this.randomA < (400 + (roundNumber * 50))) {
				this.mobileDoubts = true;
				this.mobileCanPass = false;
			}
		}
		else if((this.myCards.size() - this.opponentCards.size()) > (15 + (this.level - 1) * 2)) {
			if(this.randomA < (300 - ((this.roundNumber * 20)))) {
				this.mobileDoubts = true;
				this.mobileCanPass = false;
			}
		}
		else if(this.myCards.size() > 8) {
			// With more than 8 cards in the player's hand, the odds follow the round. Rounds 1 to
			// 8 use 40%, 60% or 20% with mobileCanPass cleared. Rounds 9 and 10 always doubt below
			// level 5 and give 10% from level 5. Rounds 11 and 12 give 5%, rounds 13 and 14 always
			// doubt, and later rounds add nothing.
			switch(rank) {
				case 1:
					if(this.randomA < 400) {
						this.mobileDoubts = true;
						this.mobileCanPass = false;
					}
					break;
				case 2:
					case 5:
					case 6:
						if(this.randomA < 600) {
							this.mobileDoubts = true;
							this.mobileCanPass = false;
						}
						break;
				case 3:
					case 4:
						if(this.randomA < 400) {
							this.mobileDoubts = true;
							this.mobileCanPass = false;
						}
						break;
				case 7:
					case 8:
						if(this.randomA < 200) {
							this.mobileDoubts = true;
							this.mobileCanPass = false;
						}
						break;
				case 9:
					case 10:
						if(this.level > 4) {
							if(this.randomA < 100) {
								this.mobileDoubts = true;
								this.mobileCanPass = false;
							}
						}
						else {
							this.mobileDoubts = true;
							this.mobileCanPass = true;
						}

                        break;
				case 11:
					case 12:
						if(this.randomA < 50) {
							this.mobileDoubts = true;
							this.mobileCanPass = true;
						}
						break;
				case 13:
					case 14:
						this.mobileDoubts = true;
						this.mobileCanPass = true;
						break;
			}
		}
		else if(this.myCards.size() >= 1 && this.myCards.size() <= 8) {
			// With 1 to 8 cards in the player's hand, a gap of more than 10 gives odds of 300 − 10
			// per round when the player holds more and 400 + 40 per round when the opponent holds
			// more; otherwise the odds are a flat 40%.
			if(this.myCards.size() - this.opponentCards.size() > 10) {
				if(this.randomA < 300 - (this.roundNumber * 10)) {
					this.mobileDoubts = true;
					this.mobileCanPass = false;
				}
			}
			else if(this.opponentCards.size() - this.myCards.size() > 10) {
				if(this.randomA < 400 + (this.roundNumber * 40)) {
					this.mobileDoubts = true;
					this.mobileCanPass = false;
				}
			}
			else if(this.randomA < 400) {
				this.mobileDoubts = true;
				this.mobileCanPass = false;
			}

		}
		// An empty player hand is always doubted.
		if(this.myCards.size() == 0) {
			this.mobileDoubts = true;
		}
	}

	/**
	 * From fresh tallies of the opponent's hand, finds three ranks. maxRank is the first rank with
	 * the highest count, secondRank the first with the lowest non-zero count, and thirdRank the
	 * next lowest excluding secondRank; the last two stay 0 when no such rank exists. With counts
	 * ace 3, five 1 and nine 2, they are 1, 5 and 9.
	 */
	public final void computeRankStats() {
		this.maxRank = 1;
		this.secondRank = 0;
		this.thirdRank = 0;
		countCards();
		// Slot 0 holds 9 as the starting minimum, above any count: the first deal gives at most 4
		// of a rank and the extra deal at most 4 more.
		this.rankStats[0] = 9;
		for(byte idx = 0; idx < 13; idx++) {
			this.rankStats[idx + 1] = this.opponentRankCounts[idx];
		}

		byte best = this.rankStats[1];
		this.maxRank = 1;
		// Strict comparisons keep the lowest rank on ties.
		for(byte r = 2; r < 14; r++) {
			if(best < this.rankStats[r]) {
				best = this.rankStats[r];
				this.maxRank = r;
			}
		}

		best = this.rankStats[0];
		for(byte r = 1; r < 14; r++) {
			if(this.rankStats[r] != 0 && best > this.rankStats[r]) {
				best = this.rankStats[r];
				this.secondRank = r;
			}
		}

		best = this.rankStats[0];
		for(byte r = 1; r < 14; r++) {
			if(this.rankStats[r] != 0 && r != this.secondRank && best > this.rankStats[r]) {
				best = this.rankStats[r];
				this.thirdRank = r;
			}
		}
	}

	/**
	 * True when every opponent card has this rank, and also for an empty hand; substring(1)
	 * removes the suit digit.
	 */
	public final boolean isOnlyRank(byte rank) {
		boolean flag = true;
		for(byte idx = 0; idx < this.opponentCards.size(); idx++) {
			byte cardRank = (byte)Integer.parseInt(String.valueOf(this.opponentCards.elementAt(idx)).substring(1));
			if(rank != cardRank) {
				flag = false;
				break;
			}
		}

		return flag;
	}

	/**
	 * Moves one opponent card of the given rank into shownCards and the pile, trying suits 1 to 4
	 * in order: rank 7 looks for "107", then "207", and so on. Ranks below 10 are zero-padded to
	 * match the stored form. Nothing happens if no card of that rank is held.
	 */
	public final void takeRankCard(byte rankNumber) {
		String str = "";
		byte b1 = 1;
		byte b2 = 2;
		byte b3 = 3;
		byte b4 = 4;

		if(rankNumber <= 9) {
			str = new StringBuffer().append("0").append(rankNumber).toString();
		}
		else {
			str = String.valueOf(rankNumber);
		}

		if(this.opponentCards.contains(new StringBuffer().append(b1).append(str).toString())) {
			this.shownCards.addElement(new StringBuffer().append(b1).append(str).toString());
			this.doubtPile.addElement(new StringBuffer().append(b1).append(str).toString());
			this.opponentCards.removeElement(new StringBuffer().append(b1).append(str).toString());
		}
		else if(this.opponentCards.contains(new StringBuffer().append(b2).append(str).toString())) {
			this.shownCards.addElement(new StringBuffer().append(b2).append(str).toString());
			this.doubtPile.addElement(new StringBuffer().append(b2).append(str).toString());
			this.opponentCards.removeElement(new StringBuffer().append(b2).append(str).toString());
		}
		else if(this.opponentCards.contains(new StringBuffer().append(b3).append(str).toString())) {
			this.shownCards.addElement(new StringBuffer().append(b3).append(str).toString());
			this.doubtPile.addElement(new StringBuffer().append(b3).append(str).toString());
			this.opponentCards.removeElement(new StringBuffer().append(b3).append(str).toString());
		}
		else if(this.opponentCards.contains(new StringBuffer().append(b4).append(str).toString())) {
			this.shownCards.addElement(new StringBuffer().append(b4).append(str).toString());
			this.doubtPile.addElement(new StringBuffer().append(b4).append(str).toString());
			this.opponentCards.removeElement(new StringBuffer().append(b4).append(str).toString());
		}
	}

	/**
	 * Empties all piles and clears the per-level state. It leaves level, the scores and the
	 * animation position alone, so callers set those and then deal.
	 */
	public final void resetGame() {
		this.myCards.removeAllElements();
		this.opponentCards.removeAllElements();
		this.selectedPile.removeAllElements();
		this.shownCards.removeAllElements();
		this.doubtPile.removeAllElements();
		this.playerTurn = false;
		this.menuOpen = false;
		this.passChosen = false;
		this.pilePickOpen = false;
		this.mustTakePile = false;
		this.pileTaken = false;
		this.cardsChanged = false;
		this.showingCards = false;
		this.mobileTurnActive = false;
		this.roundFlag = false;
		this.showingTable = false;
		this.needsRankChange = false;
		this.doubtSucceeded = false;
		this.doubtShown = false;
		this.mobileDoubts = false;
		this.doubtResolved = false;
		this.mobileSpoke = false;
		this.mobileBluffing = false;
		this.mobilePassed = false;
		this.mobileAsked = false;
		this.mobileCanPass = true;
		this.levelOver = false;
		this.animationStart = false;
		this.gameOver = false;
		this.scoreSaved = false;
		this.cardOffset = 0;
		this.selectedIndex = 0;
		this.passCount = 0;
		this.turnCount = 0;
		this.menuIndex = 0;
		this.selectedCount = 0;
		this.pickedRank = 1;
		this.roundNumber = 1;
		this.playedCount = 0;
		this.declaredRank = 0;
		this.askedRank = 0;
		this.lastRank = 0;
		this.screenState = 1;
	}

	/**
	 * When the midlet was resumed, rebuilds the game from record 5 in the layout saveState writes,
	 * appending to the piles that saveState left empty. Otherwise it starts a new game at
	 * startLevel with zero scores.
	 */
	public final void restoreState(int startLevel) {
		if(this.midlet.resumed) {
			this.midlet.resumed = false;
			byte[] state = this.midlet.readRecord(5);
			this.playerTurn = state[0] == 1;
			this.menuOpen = state[1] == 1;
			this.passChosen = state[2] == 1;
			this.pilePickOpen = state[3] == 1;
			this.mustTakePile = state[4] == 1;
			this.pileTaken = state[5] == 1;
			this.cardsChanged = state[6] == 1;
			this.showingCards = state[7] == 1;
			this.mobileTurnActive = state[8] == 1;
			this.roundFlag = state[9] == 1;
			this.showingTable = state[10] == 1;
			this.needsRankChange = state[11] == 1;
			this.doubtSucceeded = state[12] == 1;
			this.doubtShown = state[13] == 1;
			this.mobileDoubts = state[14] == 1;
			this.doubtResolved = state[15] == 1;
			this.mobileSpoke = state[16] == 1;
			this.mobileBluffing = state[17] == 1;
			this.mobilePassed = state[18] == 1;
			this.mobileCanPass = state[19] == 1;
			this.playerTurn = state[20] == 1;
			// Bytes 21 to 32 hold counters, bytes 33 and 34 the scores in thousands, byte 37 the
			// level and byte 39 screenState, which showNotify turns back into soft keys.
			this.cardOffset = state[21];
			this.selectedIndex = state[22];
			this.passCount = state[23];
			this.turnCount = state[24];
			this.menuIndex = state[25];
			this.selectedCount = state[26];
			this.pickedRank = state[27];
			this.roundNumber = state[28];
			this.playedCount = state[29];
			this.declaredRank = state[30];
			this.askedRank = state[31];
			this.lastRank = state[32];
			yourScore = state[33] * 1000;
			mobileScore = state[34] * 1000;
			this.levelOver = state[35] == 1;
			this.gameOver = state[36] == 1;
			this.level = state[37];
			this.mobileAsked = state[38] == 1;
			this.screenState = state[39];
			this.mobileCardCount = state[40];
			// Cards start at byte 46 as suit and rank pairs, in the order player hand, opponent
			// hand, pile, shown cards, selection, with the counts in bytes 41 to 45; suit 3 and
			// rank 12 give "312".
			int pos = 46;

			for(short c = 0; c < state[41]; c++) {
				byte suit = state[pos];
				++pos;
				byte rank = state[pos];
				++pos;
				String str = String.valueOf(suit * 100 + rank);

				this.myCards.addElement(str);
			}

			for(short c = 0; c < state[42]; c++) {
				byte suit = state[pos];
				++pos;
				byte rank = state[pos];
				++pos;
				String str = String.valueOf(suit * 100 + rank);

				this.opponentCards.addElement(str);
			}

			for(short c = 0; c < state[43]; c++) {
				byte suit = state[pos];
				++pos;
				byte rank = state[pos];
				++pos;
				String str = String.valueOf(suit * 100 + rank);

				this.doubtPile.addElement(str);
			}

			for(short c = 0; c < state[44]; c++) {
				byte suit = state[pos];
				++pos;
				byte rank = state[pos];
				++pos;
				String str = String.valueOf(suit * 100 + rank);

				this.shownCards.addElement(str);
			}

			for(short c = 0; c < state[45]; c++) {
				byte suit = state[pos];
				++pos;
				byte rank = state[pos];
				++pos;
				String str = String.valueOf(suit * 100 + rank);

				this.selectedPile.addElement(str);
			}
			// Rank tallies are not saved, so they are rebuilt here.
			countCards();
		}
		else {
			resetGame();
			this.level = ((byte)startLevel);
			yourScore = 0;
			mobileScore = 0;
			dealCards();
		}
	}

	/**
	 * Packs flags, counters, scores and every pile into one byte array of 50 header bytes plus two
	 * bytes per card. Booleans are stored as 0 or 1, playerTurn appears at both byte 0 and byte
	 * 20, and scores are stored in thousands, so 15000 becomes 15. Afterwards all five piles are
	 * emptied and stay empty until restoreState refills them.
	 */
	public final byte[] saveState() {
		byte[] state = new byte[50 + (this.myCards.size() + this.opponentCards.size() + this.doubtPile.size() + this.shownCards.size() + this.selectedPile.size()) * 2];

		state[0] = ((byte)(this.playerTurn ? 1 : 0));
		state[1] = ((byte)(this.menuOpen ? 1 : 0));
		state[2] = ((byte)(this.passChosen ? 1 : 0));
		state[3] = ((byte)(this.pilePickOpen ? 1 : 0));
		state[4] = ((byte)(this.mustTakePile ? 1 : 0));
		state[5] = ((byte)(this.pileTaken ? 1 : 0));
		state[6] = ((byte)(this.cardsChanged ? 1 : 0));
		state[7] = ((byte)(this.showingCards ? 1 : 0));
		state[8] = ((byte)(this.mobileTurnActive ? 1 : 0));
		state[9] = ((byte)(this.roundFlag ? 1 : 0));
		state[10] = ((byte)(this.showingTable ? 1 : 0));
		state[11] = ((byte)(this.needsRankChange ? 1 : 0));
		state[12] = ((byte)(this.doubtSucceeded ? 1 : 0));
		state[13] = ((byte)(this.doubtShown ? 1 : 0));
		state[14] = ((byte)(this.mobileDoubts ? 1 : 0));
		state[15] = ((byte)(this.doubtResolved ? 1 : 0));
		state[16] = ((byte)(this.mobileSpoke ? 1 : 0));
		state[17] = ((byte)(this.mobileBluffing ? 1 : 0));
		state[18] = ((byte)(this.mobilePassed ? 1 : 0));
		state[19] = ((byte)(this.mobileCanPass ? 1 : 0));
		state[20] = ((byte)(this.playerTurn ? 1 : 0));
		state[21] = this.cardOffset;
		state[22] = this.selectedIndex;
		state[23] = this.passCount;
		state[24] = this.turnCount;
		state[25] = this.menuIndex;
		state[26] = this.selectedCount;
		state[27] = this.pickedRank;
		state[28] = this.roundNumber;
		state[29] = this.playedCount;
		state[30] = this.declaredRank;
		state[31] = this.askedRank;
		state[32] = this.lastRank;
		state[33] = ((byte)(yourScore / 1000));
		state[34] = ((byte)(mobileScore / 1000));
		state[35] = ((byte)(this.levelOver ? 1 : 0));
		state[36] = ((byte)(this.gameOver ? 1 : 0));
		state[37] = this.level;
		state[38] = ((byte)(this.mobileAsked ? 1 : 0));
		state[39] = this.screenState;
		state[40] = this.mobileCardCount;
		state[41] = ((byte)this.myCards.size());
		state[42] = ((byte)this.opponentCards.size());
		state[43] = ((byte)this.doubtPile.size());
		state[44] = ((byte)this.shownCards.size());
		state[45] = ((byte)this.selectedPile.size());
		int pos = 46;

		for(short s = 0; s < state[41]; s++) {
			// A card such as "312" splits into suit 3 and rank 12.
			int card = Integer.parseInt(this.myCards.elementAt(s).toString());
			byte suit = (byte)(card / 100);
			byte rank = (byte)(card % 100);
			state[pos] = suit;
			++pos;
			state[pos] = rank;
			++pos;
		}

		for(short s = 0; s < state[42]; s++) {
			int card = Integer.parseInt(this.opponentCards.elementAt(s).toString());
			byte suit = (byte)(card / 100);
			byte rank = (byte)(card % 100);
			state[pos] = suit;
			++pos;
			state[pos] = rank;
			++pos;
		}

		for(short s = 0; s < state[43]; s++) {
			int card = Integer.parseInt(this.doubtPile.elementAt(s).toString());
			byte suit = (byte)(card / 100);
			byte rank = (byte)(card % 100);
			state[pos] = suit;
			++pos;
			state[pos] = rank;
			++pos;
		}

		for(short s = 0; s < state[44]; s++) {
			int card = Integer.parseInt(this.shownCards.elementAt(s).toString());
			byte suit = (byte)(card / 100);
			byte rank = (byte)(card % 100);
			state[pos] = suit;
			++pos;
			state[pos] = rank;
			++pos;
		}

		for(short s = 0; s < state[45]; s++) {
			int card = Integer.parseInt(this.selectedPile.elementAt(s).toString());
			byte suit = (byte)(card / 100);
			byte rank = (byte)(card % 100);
			state[pos] = suit;
			++pos;
			state[pos] = rank;
			++pos;
		}

		this.myCards.removeAllElements();
		this.opponentCards.removeAllElements();
		this.doubtPile.removeAllElements();
		this.shownCards.removeAllElements();
		this.selectedPile.removeAllElements();
		return state;
	}

	/**
	 * Stops the animation and lets run wait until showNotify.
	 */
	public final void hideNotify() {
		this.animating = false;
        this.visible = false;
	}

	/**
	 * Rebuilds both soft-key labels from screenState: 1 Pick and Options in the hand view, 2 Ok in
	 * the menu, 3 Ok and Back in the rank picker, 4 Next after a level, 5 Menu and Exit after the
	 * game, and 6 Ok in the table views.
	 */
	public final void updateCommands() {
		clearCommand(this.okCommand, 0);
		removeCommand(this.emptyCommand);
		clearCommand(this.pickCommand, 0);
		clearCommand(this.optionsCommand, 1);
		clearCommand(this.backCommand, 1);
		clearCommand(this.nextCommand, 0);
		clearCommand(this.menuCommand, 0);
		clearCommand(this.exitCommand, 1);
		clearCommand(this.pauseCommand, 1);

		switch(this.screenState) {
			case 1:
				setCommand(this.pickCommand, 0);
				setCommand(this.optionsCommand, 1);
				break;
			case 2:
				setCommand(this.okCommand, 0);
				break;
			case 3:
				setCommand(this.okCommand, 0);
				setCommand(this.backCommand, 1);
				break;
			case 4:
				setCommand(this.nextCommand, 0);
                break;
			case 5:
				setCommand(this.menuCommand, 0);
				setCommand(this.exitCommand, 1);
				break;
			case 6:
				setCommand(this.okCommand, 0);
                break;
		}
	}

	/**
	 * On becoming visible, goes full screen, clears the pause and the sound guard, restores the
	 * soft keys and notifies the run thread waiting on this object.
	 */
	public final void showNotify() {
		this.midlet.setFullScreen(this);
		this.pausedByUser = false;
		this.scoreSaved = false;
		this.visible = true;
		updateCommands();
		synchronized(this) {
			this.notify();
		}
	}
}
