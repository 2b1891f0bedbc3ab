/*
 * Builds and drives a blackjack table screen. The constructor loads the table and footer images
 * and works out seat geometry from the screen size and seat count. It stores that geometry in the
 * shared GameRecord, and layoutSeats turns it into line parameters. startThread launches run,
 * which loops about every SLEEP milliseconds and, while game.waiting is set, calls fetchState.
 * fetchState picks the server command from game.state, reads the reply under the game's lock and
 * adjusts waiting or state. run then parses the reply and changes game.state, game.waiting and the
 * table record, all of which other code on the game also reads and writes. paint draws the
 * background, the images and one circle per seat.
 */
package eu.weldaria.blackjack;

import eu.weldaria.games.Game;
import eu.weldaria.games.model.GameRecord;
import eu.weldaria.net.HttpRequest;
import eu.weldaria.net.TextRenderer;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/////////////////////////////////////////////////////////////////////
// Class.........: BlackJack -> TableCanvas
/////////////////////////////////////////////////////////////////////
public final class TableCanvas extends BaseCanvas implements Runnable
{
    /**
     * Height of the table image and the top edge of every seat row; it stays 0 if the image cannot
     * be loaded.
     */
    public  int    						 tableImageHeight;
    /**
     * Combined height of both footer images, kept free at the bottom of the screen when sizing
     * seats.
     */
    public  int    						 controlsHeight;
    public  int    						 footerUpHeight;
    public  int    						 footerHeight;
    private Game                         game;
    /**
     * The poller that is currently valid; run keeps looping only while the thread running it is
     * the one stored here.
     */
    private Thread			             thread;
    private GameRecord                   gameTable;
    /**
     * Pixel diameter of each seat circle, shared by the layout code, layoutSeats and paint.
     */
    public  int                          seatDiameter;
    /**
     * Vertical space between the table image and the footers; it is set only for two- or
     * three-seat tables.
     */
    public  int    						 availHeight;
	private Image                        tableImage;
	private Image                        footerImage;
	private Image                        footerUpImage;
    /**
     * Left offset that centres the footer image; paint works out the same value inline.
     */
    public  int    						 footerX;
    /**
     * Minimum length in milliseconds of one polling iteration in run.
     */
    private static final int             SLEEP     = 20;


    //////////////////////////////////////////////////
    // Method........: TableCanvas
    // Description...: Class constructor
    //////////////////////////////////////////////////
    public TableCanvas(Game game, GameRecord gameTable, TextRenderer label)
    {
    	this.game = game;
    	Display.getDisplay(this.game);
        this.gameTable = gameTable;
        // All layout below is derived from the full screen size taken here.
        this.width = AppContext.getScreen().getWidth();
        this.height = AppContext.getScreen().getHeight();
        // The height of this font later sets the dealer's vertical position.
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL);
	// An IOException leaves the images that have not loaded yet as null and their heights as 0.
	try
	{
		tableImage = Image.createImage("/blackjack.png");
		tableImageHeight = tableImage.getHeight();
		
		footerImage = Image.createImage("/footer.png");
		footerUpImage = Image.createImage("/footer_up.png");

		// Both footers are stacked at the bottom, so their heights add up to the reserved strip.
		controlsHeight = (footerImage.getHeight()+footerUpImage.getHeight());
		footerHeight = footerImage.getHeight();
		footerUpHeight = footerUpImage.getHeight();
		
		// Centres the footer, e.g. a 240-pixel screen and a 200-pixel footer give 20.
		this.footerX = (AppContext.getScreen().getWidth()-footerImage.getWidth())/2;
		
	} catch (IOException e)
	{	
	}
	// Two seats split the width into halves: row 1 is the left half and row 0 is the right half.
	if (gameTable.seats==2)            
	{
        // For example, height 320, table 100 and footers 60 leave 160, giving a diameter of 80.
        availHeight = this.height - tableImageHeight -controlsHeight;
        this.seatDiameter = availHeight / 2;
                        	
           // In this layout each seat's slot is half the screen wide, and handSuits holds the
           // slot's top-left corner.
           gameTable.seatWidth = this.width / 2;
           // Rows are indexed by seat; the two columns are x and y, and the four float columns are
           // filled by layoutSeats.
           gameTable.handRanks = new int[2][2] ;
           gameTable.handSuits = new int[2][2] ;
           gameTable.handValues = new int[2][2];
           gameTable.odds = new float[2][4] ;
           gameTable.scores = new float[2][4] ;
	
          gameTable.handSuits[1][0] = 0;
          gameTable.handSuits[1][1] = tableImageHeight;    
	
           gameTable.handSuits[0][0] = this.width/2;
           gameTable.handSuits[0][1] = tableImageHeight;
           
           // Centres the circle in its half: width 240 and diameter 80 give (120-80)/2 = 20 for
           // the left seat and 140 for the right.
           gameTable.handRanks[1][0] = (this.width / 2 - this.seatDiameter) / 2;
           gameTable.handRanks[1][1] = tableImageHeight;    
           
           gameTable.handRanks[0][0] = this.width / 2 + (this.width / 2 - this.seatDiameter) / 2;
           gameTable.handRanks[0][1] = tableImageHeight;
           
           // The left seat's value sits left of the centred card column, a "00" width plus 2
           // pixels earlier: slot 120, imageSize 40 and "00" 12 wide give 0+40-12-2 = 26.
           // Game.imageSize is parsed on every use, and a non-numeric value throws out of the
           // constructor.
           gameTable.handValues[1][0] = gameTable.handSuits[1][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 - label.stringWidth("00") - 2;
       	   // The value is drawn below the circle, one label height plus half a card image lower.
       	   gameTable.handValues[1][1] = gameTable.handSuits[1][1] + this.seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
        	
           // The right seat's value goes to the right of the card column instead: 120+40+42 = 202
           // with the numbers above.
           gameTable.handValues[0][0] = gameTable.handSuits[0][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 + (Integer.parseInt(Game.imageSize) + 2);
       	   gameTable.handValues[0][1] = gameTable.handSuits[0][1] + this.seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
        
	}else
	if (gameTable.seats==3)
	{
        availHeight = this.height - tableImageHeight -controlsHeight;
        a.a.e.c.c("height_avail:"+availHeight);
        a.a.e.c.c("this.width:"+this.width);
        // Wide display: the three seats sit side by side
        if (this.width > availHeight && this.width - availHeight > availHeight/2)
        {
           // Each seat takes 90% of a third of the width: width 320 gives 106*90/100 = 95, and
           // 320-180 > 90 selects this branch when availHeight is 180.
           seatDiameter = (this.width / 3)*90/100;   
           // With three seats the value offsets are measured from the circle itself, because
           // seatWidth equals the diameter.
           gameTable.seatWidth = seatDiameter;
           gameTable.handRanks = new int[3][2] ;
           gameTable.handSuits = new int[3][2] ;
           gameTable.handValues = new int[3][2] ;
           gameTable.odds = new float[3][4] ;
           gameTable.scores = new float[3][4] ;

           // Row 2 is the left third, row 0 the right third and row 1 the middle; each is centred
           // in its third, e.g. (106-95)/2 = 5.
           gameTable.handSuits[2][0] = (this.width / 3 - seatDiameter) / 2;
           gameTable.handSuits[2][1] = tableImageHeight;    
	
          gameTable.handSuits[0][0] = 2*this.width/3 + (this.width / 3 - seatDiameter) / 2;
          gameTable.handSuits[0][1] = tableImageHeight;
           
          gameTable.handSuits[1][0] = this.width / 3  + (this.width / 3 - seatDiameter) / 2;
          // The middle seat is lowered by a tenth of the available height.
          gameTable.handSuits[1][1] = tableImageHeight + 1*availHeight/10;
           
           // In both three-seat layouts handRanks repeats the handSuits positions; in the two-seat
           // layout it differs.
           gameTable.handRanks[2][0] = (this.width / 3 - seatDiameter) / 2;
           gameTable.handRanks[2][1] = tableImageHeight;    
           
           gameTable.handRanks[0][0] = 2*this.width/3 + (this.width / 3 - seatDiameter) / 2;
           gameTable.handRanks[0][1] = tableImageHeight;
           
           gameTable.handRanks[1][0] = this.width / 3  + (this.width / 3 - seatDiameter) / 2;
           gameTable.handRanks[1][1] = tableImageHeight + 1*availHeight/10;
           
           // Same value placement as the two-seat layout: left of the cards for rows 2 and 1,
           // right of them for row 0.
           gameTable.handValues[2][0] = gameTable.handSuits[2][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 - label.stringWidth("00") - 2;
           gameTable.handValues[2][1] = gameTable.handSuits[2][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
        	
           gameTable.handValues[1][0] = gameTable.handSuits[1][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 - label.stringWidth("00") - 2;
           gameTable.handValues[1][1] = gameTable.handSuits[1][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
        	
           gameTable.handValues[0][0] = gameTable.handSuits[0][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 + (Integer.parseInt(Game.imageSize) + 2);
           gameTable.handValues[0][1] = gameTable.handSuits[0][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
           
        }
        else        
    	{
        // Narrower display: the middle seat is moved down
        seatDiameter = 3*availHeight/7;
        // Example: 240x320 with 160 available; 240-160 = 80 is not above 80, so this branch
        // applies and the diameter is 480/7 = 68.
        gameTable.seatWidth = seatDiameter;
        gameTable.handRanks = new int[3][2] ;
        gameTable.handSuits = new int[3][2] ;
        gameTable.handValues = new int[3][2] ;
        gameTable.odds = new float[3][4] ;
        gameTable.scores = new float[3][4] ;

        // The left seat keeps one twelfth of its half's spare room as a margin, (120-68)/12 = 4,
        // and the right seat sits at 120+11*52/12 = 167, leaving the same margin at the right
        // edge.
        gameTable.handSuits[2][0] = (this.width / 2 - seatDiameter) / 12;
        gameTable.handSuits[2][1] = tableImageHeight;    
	
       gameTable.handSuits[0][0] = this.width/2 + 11*(this.width / 2 - seatDiameter) / 12;
       gameTable.handSuits[0][1] = tableImageHeight;
        
       // The middle seat is centred horizontally, at 120-34 = 86, and lowered by a quarter of the
       // available height, to 140.
       gameTable.handSuits[1][0] = this.width / 2  - seatDiameter/2;
       gameTable.handSuits[1][1] = tableImageHeight  + 2*availHeight/8;
        
        gameTable.handRanks[2][0] = (this.width / 2 - seatDiameter) / 12;
        gameTable.handRanks[2][1] = tableImageHeight;    
        
        gameTable.handRanks[0][0] = this.width/2 + 11*(this.width / 2 - seatDiameter) / 12;
        gameTable.handRanks[0][1] = tableImageHeight;
        
        gameTable.handRanks[1][0] = this.width / 2  - seatDiameter/2;
        gameTable.handRanks[1][1] = tableImageHeight  + 2*availHeight/8;
        
        gameTable.handValues[2][0] = gameTable.handSuits[2][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 - label.stringWidth("00") - 2;
        gameTable.handValues[2][1] = gameTable.handSuits[2][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
     	
        gameTable.handValues[1][0] = gameTable.handSuits[1][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 - label.stringWidth("00") - 2;
        gameTable.handValues[1][1] = gameTable.handSuits[1][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
     	
        gameTable.handValues[0][0] = gameTable.handSuits[0][0] + (gameTable.seatWidth - Integer.parseInt(Game.imageSize)) / 2 + (Integer.parseInt(Game.imageSize) + 2);
        gameTable.handValues[0][1] = gameTable.handSuits[0][1] + seatDiameter + (label.getHeight()) + Integer.parseInt(Game.imageSize) /2;
        
    	}
                                
	}
	
       // The dealer's point is set for every seat count, centred horizontally and one font line
       // below the top.
       gameTable.dealerPosition = new int[2];
       gameTable.weights = new float[4];
       gameTable.dealerPosition[0] = this.width/2;
       gameTable.dealerPosition[1] = font.getHeight();
       
		// Must run after the position arrays exist, because it reads handRanks and fills odds,
		// scores and weights.
		this.layoutSeats(this.gameTable);
		}

       /**
        * layoutSeats stores, for each point, the line through it and the screen's right edge at y
        * = 0: [1] is the y-intercept py/(1-px/width), [0] the slope -[1]/width, [2] the ratio
        * py/px and [3] zero.
        */
       private void layoutSeats(GameRecord table) {
        float x0 = 0, y0 = 0;

        // Calculating positions for entire surface
        if (true) {
            // The loop runs over the handRanks rows, so odds and scores need at least as many
            // rows.
            for (int i = 0; i < table.handRanks.length; i++) 
            {
                // Example: width 240 and a seat at (20,100) give y = 100/(1-20/240) = 109.09 and
                // slope -0.4545; the line then passes through 100 at x = 20. Float division turns
                // a point at x = width into an infinite intercept instead of throwing.
                float y = table.handRanks[i][1] / (1 - (float) table.handRanks[i][0] / this.width);
                float x = -y / this.width;
                table.odds[i][0] = x;
                table.odds[i][1] = y;
              table.odds[i][2] = (float) table.handRanks[i][1] / table.handRanks[i][0];
              table.odds[i][3] = 0;

                // Same line, but through the middle of the seat's left edge, half a diameter
                // lower.
                y = (table.handRanks[i][1] + seatDiameter/2) / (1 - (float) table.handRanks[i][0] / this.width);
                x = -y / this.width;
                table.scores[i][0] = x;
                table.scores[i][1] = y;
               table.scores[i][2] = (float) table.handRanks[i][1] / table.handRanks[i][0];
               table.scores[i][3] = 0;
            }
        }
            // Same intercept and slope for the dealer's point, so the dealer gets parameters in
            // the same format as the seats.
            float y = table.dealerPosition[1] / (1 - (float) table.dealerPosition[0] / this.width);
            float x = -y / this.width;
            table.weights[0] = x;
            table.weights[1] = y;
           // Unlike the seat ratios, this divides two ints, so the stored ratio is a whole number,
           // e.g. 12/120 gives 0.
           table.weights[2] = table.dealerPosition[1] / table.dealerPosition[0];
           table.weights[3] = 0;
        
    }
    
    //////////////////////////////////////////////////
    // Method........: startThread
    //////////////////////////////////////////////////
    public final void startThread()
    {
    	// Every call makes a new thread; storing it here ends any earlier run loop at its next
    	// check.
    	thread = new Thread(this);
        thread.start();
    }
    
    //////////////////////////////////////////////////
    // Method........: stopThread
    //////////////////////////////////////////////////
    public final void stopThread()
    {
    	// The loop stops at its next condition check; a request already in progress finishes
    	// first.
    	thread = null;
    }
    
    //////////////////////////////////////////////////
    // Method........: run
    // Description...: Polls the server while the game is waiting
    //////////////////////////////////////////////////
    public final void run()
    {
        // Any exception in the loop, such as a missing or non-numeric reply field, ends polling
        // for good, clears waiting and hides the loader.
        try
        {
        	// Captured once so the loop can tell whether this thread has been replaced or stopped.
        	Thread currentThread = Thread.currentThread() ;
            
            while ( currentThread == thread )
            {
                long beginTime = System.currentTimeMillis() ;
                String responseBody = null;
                
                //Readings
                if ( this.game.waiting  )
	            {
		                // Returns the reply body, "." when the read gave nothing, or null after an
		                // exception.
		                responseBody = fetchState(false);

		                // A lone "." means nothing changed; only state 10 shows a wait message.
		                if ( responseBody != null && responseBody.length() == 1 && responseBody.equals(".") )
	                {
		                	if (this.game.state == 10)
		                	{
		                		this.game.showMessage("Please wait...", 20);
		                	}
	                }
		                else
		                if ( responseBody != null && responseBody.length() == 1 && responseBody.equals("-") )
	                {
		                	// A lone "-" shows the selected table again without parsing anything.
		                	GameRecord tb = (GameRecord)game.tables.get(game.selectedTableId);
		                	game.showTable(tb);
	                }
	                else
		                if ( responseBody != null && responseBody.startsWith("206") )
		                {
		                	// A reply starting with "206" goes back to the welcome screen and
		                	// shows that code.
		                	this.game.showWelcome();
		                	this.game.showErrorCode("206");
		                }
		                else
		                if ( responseBody != null )
			            {
			                a.a.e.c.c("----------->>>>>returningg, state:"+this.game.state+" (GameComponent)::"+responseBody);
			                boolean changed = false;
			                GameRecord tb = (GameRecord)game.tables.get(game.selectedTableId);
			                // setPlayerName receives the whole reply; the prefix checks below read
			                // tb.playerName.
			                tb.setPlayerName(responseBody);
			                // Fields are split on "|"; indexes 0 to 7 are read directly, so a
			                // reply with fewer than eight fields throws and ends polling, and
			                // fields from 8 on go to refreshTable.
			                Vector vParts = Game.splitString(responseBody, "|");
			                game.tables.put(game.selectedTableId, tb);
			                // Parsed as an int, so a non-numeric first field throws and ends
			                // polling.
			                int tableInactive = Integer.parseInt((String)vParts.elementAt(0));
			                    // A change counts only when an earlier last move is known, so the
			                    // first reply after lastMove is null never sets changed.
			                    if (tb.lastMove != null && !tb.lastMove.equals( (String) vParts.elementAt(1) ) )
			                    {
				                    changed = true;
				                    game.lastPlayers = null;
			                    }
			                    // Stored after the comparison above, so the next reply is compared
			                    // against this one.
			                    tb.setLastMove( (String) vParts.elementAt(1) );
			                    vParts.elementAt(2);
			                    tb.setIndex(Integer.parseInt((String) vParts.elementAt(3)));
			                    tb.setTimestamp(Long.parseLong((String) vParts.elementAt(4)));
			                    int minimal = Integer.parseInt((String)vParts.elementAt(5));
			                    tb.parseMoves((String) vParts.elementAt(6));
			                    tb.setMoveString((String) vParts.elementAt(7));
			                    
			                    // State 1 maps the reply's prefix to an error code and always
			                    // refreshes the table.
			                    if ( this.game.state == 1 )
			                    {
			                    	if (tb.playerName.startsWith("201"))
				            		{
			                    		// A "201" prefix is shown as code 220.
			                    		this.game.showErrorCode("220");
				            		}
			                    	else
			                    	if (tb.playerName.startsWith("205"))
			                    	{
			                    		changed = true;
			                    		// For "205" the code shown is reply field 0; fetchState
			                    		// has already set state 1 for this prefix, which routes it
			                    		// here.
			                    		this.game.showErrorCode( (String) vParts.elementAt(0) );
			                    	}
			                    	
			                    	game.tables.put(game.selectedTableId, tb);
				                    game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
			                    }
			                    else
								if ( this.game.state != 6 && this.game.state != 5 )
			                    {
			                    	// States other than 1, 3, 5, 6 and 10 refresh the table on
			                    	// every reply.
			                    	if ( this.game.state != 3 && this.game.state != 10 )
			                    	{
			                    		// State 11 decides whose turn it is from field 3. A match
			                    		// with the current player's seat moves to state 7 and stops
			                    		// polling. Otherwise the game goes to state 6 and keeps
			                    		// waiting.
			                    		if ( this.game.state == 11 )
			                    		{
			                    			if ( this.game.currentPlayer.seat == Integer.parseInt( (String) vParts.elementAt(3) ) )
			                    			{
			                    				this.game.state = 7;
			                    				this.game.waiting = false;
			                    				this.game.showMessage(a.a.e.b_2.a("Start now! Its your turn!"), 20);
			                    			}
			                    			else
			                    			{
			                    				this.game.state = 6;
			                    				this.game.waiting = true;
			                    			}
			                    		}
			                    		game.tables.put(game.selectedTableId, tb);
			                    		game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
			                    	}
			                    	else
			                    		if ( tb.playerName.startsWith("201") )
					            		{
				                    		// In states 3 and 10 a "201" prefix moves to state 4;
				                    		// fetchState has already cleared waiting when the
				                    		// state was 3.
				                    		this.game.state = 4;
				                    		this.game.showErrorCode((String) vParts.elementAt(0));
				                    		this.game.screenManager.c(Game.tableScreen);
				                    		game.tables.put(game.selectedTableId, tb);
					                    	game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
					            		}
					            		else
					            		if ( tb.playerName.startsWith("101") )
					            		{
					            			// A "101" prefix sends the game back to state 1 and
					            			// shows that code.
					            			this.game.state = 1;
					            			this.game.showErrorCode("101");
					            			this.game.screenManager.c(Game.tableScreen);
					                    	game.tables.put(game.selectedTableId, tb);
					                    	game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
					            		}
										else
											if( !tb.playerName.startsWith("103") )
											{
												// Any other prefix except "103" returns to state 1
												// and keeps waiting, without refreshing the table.
												this.game.state = 1;
						                    	this.game.waiting = true;
											}
											else
											{
												// A "103" prefix moves to state 5 and shows code
												// 202.
												this.game.state = 5;
												this.game.showErrorCode("202");
												this.game.screenManager.c(Game.tableScreen);
						                    	game.tables.put(game.selectedTableId, tb);
						                    	game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
											}
	                       }
			               else
			               {
			            	   // In states 5 and 6 field 0 is shown as an error code on every
			            	   // reply.
			            	   this.game.showErrorCode((String) vParts.elementAt(0));
			            	   if ( tb.playerName.startsWith("201") )
			            	   {
			            		   // A "201" prefix stops polling in state 4.
			            		   this.game.state = 4;
			            		   this.game.waiting = false;
			            	   }
			            	   else
		                    	if ( this.game.state == 6 && Integer.parseInt( (String) vParts.elementAt(3) ) == this.game.currentPlayer.seat )
		                    	{
		                    		// In state 6 the player's turn begins when field 3 matches
		                    		// their seat, which stops polling.
		                    		this.game.state = 7;
		                    		this.game.waiting = false;
		                    		this.game.showMessage(a.a.e.b_2.a("Now its your turn!"), 13);
		                    		this.game.betSlider.state = BetTimer.STATE_RESULT;
		                    		// The turn timer runs for LONG_TIMEOUT_MS less the reply's
		                    		// timestamp, then resumes in its result state.
		                    		this.game.betSlider.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - tb.timestamp);
		                			this.game.betSlider.resume();
		                    	}

			                    // The table is refreshed on every state 5 or 6 reply, including
			                    // those above.
			                    game.tables.put(game.selectedTableId, tb);
			                    game.refreshTable( tb, vParts, 8, changed, true, (String) vParts.elementAt(2) );
			               }
		                }
	            }
                
                //Delay
                long remainingTime = System.currentTimeMillis() - beginTime ;
                // The variable holds the time already spent; a 5 ms iteration waits 15 ms more,
                // and 20 ms or more only yields.
                if ( remainingTime < SLEEP )
                {
					// wait needs this object's monitor; without it wait throws
					// IllegalMonitorStateException.
					synchronized( this )
					{
                    	this.wait( SLEEP - remainingTime ) ;
					}
                }
                else
                {
                    Thread.yield() ;
                }
            }
        }
        catch ( Exception e )
        {
        	a.a.e.c.c(e.toString());
	        this.game.waiting = false;
            this.game.hideLoader();
        }
    }

//////////////////////////////////////////////////
    // Method........: fetchState
    // Description...: Connect to server and fetch game state
    //////////////////////////////////////////////////
    private String fetchState(boolean isOnlyUpdate)
    {
    	HttpRequest request = null;
    	        try
    	        {
			String cmd = "";
			String params = "";
			String resBody = null;
			
			// The request always names the selected table; the command and optional parameters are
			// appended below.
			params = "https://games.example/mobsocial/"
						  + "blackjack.xml"
						  + "?t_id=" + this.game.selectedTableId;
				  
				  // Command by state: 7 play, 6 waits for a turn, 8 finished, 3 starts, 10 starts
				  // in the "af" mode, 5 waits for the game to end, 11 follows a bet, and any other
				  // state only views.
				  if (this.game.state == 7)
					  cmd = "&cmd=play";
				  else
	    	    	  if (this.game.state == 6)
	    	    		  cmd = "&cmd=play&wait_turn=1";
	    	    	  else
	    	    		  if (this.game.state == 8)
	    	    			  cmd = "&cmd=play&finished=1";
	    	    		  else
	    	    			  if (this.game.state == 3)
	    	    				  cmd = "&cmd=start_game";
	    	    			  else
	    	    				  	if (this.game.state == 10)
	    	    				  		cmd = "&cmd=start_game&mode=af";
	    	    		  			else
	    	    		  				if (this.game.state == 5)
		    	    		  				cmd = "&cmd=play&wait_fin_game=1";
		    	    		  			else
		    	    		  				if (this.game.state == 11)
			    	    		  			cmd = "&cmd=after_bet";
			    	    		  		else
			    	    		  				cmd = "&cmd=view";
				
        params += cmd;
			// State 2 gets a view request with now=1 and then drops to state 1, so the flag is
			// sent only once.
			if (this.game.state == 2)
			{
                params+="&now=1";
                if (this.game.state == 2)
                	this.game.state = 1;
			}
			// The owner id is sent only when it is not -1, and the access code only when it is not
			// null.
			if( Game.ownerId != -1 )
            {params += "&u_id=" + Game.ownerId;}
             if( Game.accessCode != null )
        {params += "&mapp_access_code=" + Game.accessCode;}
        params += "&l=1";
		// The loader is shown only for state 3 and is hidden again after the response, even when
		// the response changed the state.
		boolean loader = this.game.state == 3;
		if (loader)
			this.game.showLoader(); //Loader
			
			// The request is created only after the URL is complete; finally closes it on every
			// path.
			request = new HttpRequest(params);
			
			// The read and the state changes it causes happen while holding the game's monitor and
			// its request lock, which is released only after them.
			synchronized ( this.game )
			{
				this.game.acquireRequestLock();
				resBody = request.readResponse();
				// A failed request (null) changes nothing; the next poll asks again.
				if ( resBody == null )
					resBody = ".";
				
				// Only the first matching prefix applies: "203" stops polling, "201" stops it only
				// in state 3, and "205" resets to state 1.
				if ( resBody.startsWith("203") )
				{
					this.game.waiting = false;
				}
				else
					if ( this.game.state == 3 && resBody.startsWith("201"))
					{
						this.game.waiting = false;
					}
					else
						 if (resBody.startsWith("205"))
						{
	                    	this.game.state = 1;
						}
				this.game.releaseRequestLock();
			}
			// Hidden again only when this call showed the loader.
			if (loader)
			this.game.hideLoader(); //Loader
			// run also handles the "." result, which it treats as "nothing changed".
			return resBody;
         }
    	catch ( Exception e )
    	{
    		a.a.e.c.c(e.toString());
    		// Clearing waiting stops further requests until other code sets it again.
    		this.game.waiting = false;
            this.game.hideLoader();
            // An exception returns null, which run treats as "nothing to process" (a failed read is ".").
            return null;
    	}
        finally
        {
       		// Runs after either return, so the connection is closed whether the read worked or
       		// failed.
       		if (request != null)
       			request.close();
        }
    	
	}
	
	//////////////////////////////////////////////////
	// Method........: acceptsInput
	//////////////////////////////////////////////////
	public final boolean acceptsInput( int x, int y )
	{
		// Every point on the canvas accepts input.
		return true;
	}
	
/////////////////////////////////////////////////////
    // Method........: initialize
    // Description...: Autoinitialize canvas properties
    /////////////////////////////////////////////////////
    public final void c()
    {
		// The theme font is used only when no font is set; the constructor sets one, so this
		// applies only when it is null.
		if( font == null )
		{
			font = AppContext.getTheme().getFont( "font" );
		}
		// The size is looked up only when both dimensions are 0; a preset size takes priority,
		// with the live screen size as the fallback.
		if ( width == 0 && height == 0 )
	        {	
		    int screenSize[] = getPresetSize();
		    if (screenSize == null)
		    {
		    	screenSize = getScreenSize();
		    }
		    width = screenSize[ 0 ];
		    height = screenSize[ 1 ];
		}

		// Marks the canvas properties as set once font and size are filled in.
		validated = true;
	}
	
    //////////////////////////////////////////////////
    // Method........: getScreenSize
    //////////////////////////////////////////////////
    public final int[] getScreenSize()
    {
		// Reads the live screen size and returns a new two-element array on each call.
		return new int[] { AppContext.getScreen().getWidth(), AppContext.getScreen().getHeight() };
    }  

	//////////////////////////////////////////////////
    // Method........: getScreenWidth
    // Description...: Returns screen width
    //////////////////////////////////////////////////
    public final int getScreenWidth() {
    	// Returns the stored width, which can differ from the live screen if it was set another
    	// way.
    	return width;
    }
	
	//////////////////////////////////////////////////
    // Method........: getScreenHeight
    // Description...: Returns screen height
    //////////////////////////////////////////////////
    public final int getScreenHeight() {
    	// Returns the stored height, set by the constructor or by c.
    	return height;
    }
    
    //////////////////////////////////////////////////
    // Method........: drawTable
    // Description...: Draws the table, the footers and the seats
    //////////////////////////////////////////////////

    public final void paint(Graphics g)
    {
        // Clearing the whole background
        g.setColor(0x227C1A);
        // Fills the whole canvas first so no earlier frame shows through.
        g.fillRect(0, 0, width, height);
        
        // The table image is centred at the top; its height is the tableImageHeight the seats
        // start from.
        g.drawImage(tableImage, (this.width-tableImage.getWidth())/2, 0, Graphics.TOP | Graphics.LEFT );        
        // The footer sits at the very bottom of the canvas.
        g.drawImage( footerImage, (AppContext.getScreen().getWidth()-footerImage.getWidth())/2, this.height - footerImage.getHeight(), Graphics.TOP|Graphics.LEFT );
        // The upper footer sits directly above the footer, so the seat area between the images
        // matches availHeight.
        g.drawImage( footerUpImage, (AppContext.getScreen().getWidth()-footerUpImage.getWidth())/2, (this.height - footerImage.getHeight() - footerUpImage.getHeight()), Graphics.TOP|Graphics.LEFT );
       
        //============ Drawing Seats ============ 
        GameRecord tb = this.gameTable;
        Graphics g1 = g;
        TableCanvas tc = this;
        // Seats are drawn in a darker green than the background.
        g1.setColor(0x1F6817);
        if (tb.seats == 2)
        {
		    // A 0 to 360 arc in a seatDiameter square is a full circle whose bounding box starts
		    // at the seat's handRanks corner.
		    g1.fillArc(tb.handRanks[0][0],tb.handRanks[0][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
		    g1.fillArc(tb.handRanks[1][0],tb.handRanks[1][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
        }
        else
            if (tb.seats == 3)
            {
            	g1.fillArc(tb.handRanks[0][0],tb.handRanks[0][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            	g1.fillArc(tb.handRanks[1][0],tb.handRanks[1][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            	g1.fillArc(tb.handRanks[2][0],tb.handRanks[2][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            }	
            else
            {
            	// Any seat count other than 2 or 3 draws four circles and reads row 3 of
            	// handRanks.
            	g1.fillArc(tb.handRanks[0][0],tb.handRanks[0][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            	g1.fillArc(tb.handRanks[1][0],tb.handRanks[1][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            	g1.fillArc(tb.handRanks[2][0],tb.handRanks[2][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            	g1.fillArc(tb.handRanks[3][0],tb.handRanks[3][1], tc.seatDiameter, tc.seatDiameter, 0, 360);
            }            
    }
}
