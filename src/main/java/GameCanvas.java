/*
 * Full-screen canvas that queues drawing requests (background colour, one centered image, one text
 * message) in fields and performs them in render, but only when paint runs after requestRepaint or
 * reset has set needsRepaint. Key events are decoded into direction, soft-key and digit fields for
 * the game to poll, and visibility changes toggle game.paused. Tone sounds are built from hex
 * strings in a text resource, and vibration and backlight go through the device control API.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas
{
	public Game game;
	/**
	 * Graphics of the latest paint call, set just before render and used by every drawing helper.
	 */
	public Graphics graphics;
	/**
	 * Starts true so the first paint renders.
	 */
	public boolean needsRepaint = true;
	public int screenWidth;
	public int screenHeight;

	public int softAction;	//Soft keys:	1 = key -7, -1 = key -6, 2 = fire
	public int dirX;		//Keyboard:		-1 = leftkey, 1 = rightkey
	public int dirY;		//				-1 = up, 1 = down
	public int keyCode;	//				Numeric and * #
	/**
	 * Raw code of the key held down, or 0 after release.
	 */
	public int lastKey;	//Current key

	/**
	Last text message parameters.
	*/
	public String message;
	public int messageX;
	public int messageY;
	public int messageColor;
	public int messageAlign;
	/**
	 * Set by setText and cleared when render draws the message, so each request draws once.
	 */
	public boolean textPending = false;
	/** Draw offset */
	public int offsetX = 0;
	public int offsetY = 0;
	/** text area */
	public int textAreaWidth = getWidth();
	public int textAreaHeight = getHeight();
	public int bgColor;
	public boolean bgPending = false;
	/**
	 * Image to draw centered at the next render; render then drops it.
	 */
	public Image pendingImage;
	public Sound[] sounds;
	public boolean ready = false;

	public GameCanvas( Game game )
	{
		this.game = game;
		screenWidth = getWidth();
		screenHeight = getHeight();
		reset();
	}

	/**
	 * needsRepaint is cleared before render, so a system-triggered paint with no pending request
	 * draws nothing. A backlight call that throws IllegalArgumentException is ignored.
	 */
	public void paint( Graphics graphics )
	{
		//Only render when a repaint has been requested
		if( needsRepaint )
		{
			//Turn on backlight.
			try { com.nokia.mid.ui.DeviceControl.setLights(0, 100); }
			catch( java.lang.IllegalArgumentException e ) { }

			needsRepaint = false;
			this.graphics = graphics;
			render();
		}
	}

	/**
	 * serviceRepaints blocks until the queued paint has run, so the frame is drawn when this
	 * returns.
	 */
	public void requestRepaint()
	{
		needsRepaint = true;
		repaint();
		serviceRepaints();
	}

	/**
	 * Each press clears all input fields first, so only the latest key counts. The game-action
	 * mapping runs first and the raw code then adds to it: '3' sets dirX 1 and dirY -1, '5' acts
	 * as fire, '0' gives '\n', and soft keys -6 and -7 give softAction -1 and 1.
	 */
	public void keyPressed( int keyCode )
	{
		softAction = 0;
		dirX = 0;
		dirY = 0;
		this.keyCode = 0;
		lastKey = keyCode;
		switch( getGameAction( keyCode ) )
		{
			case Canvas.LEFT:
				dirX = -1;
				break;
			case Canvas.RIGHT:
				dirX = 1;
				break;
			case Canvas.UP:
				dirY = -1;
				break;
			case Canvas.DOWN:
				dirY = 1;
				break;
			case Canvas.FIRE:
				softAction = 2;
				break;
		}
		switch( keyCode )
		{
			case -6: softAction = -1; break;
			case -7: softAction = 1; break;
			case '0': this.keyCode = '\n'; break;
			case '1': this.keyCode = 1; dirX = -1; dirY = -1; break;
			case '2': this.keyCode = 2; dirY = -1; break;
			case '3': this.keyCode = 3; dirX = 1; dirY = -1; break;
			case '4': this.keyCode = 4; dirX = -1; break;
			case '5': this.keyCode = 5; softAction = 2; break;
			case '6': this.keyCode = 6; dirX = 1; break;
			case '7': this.keyCode = 7; dirX = -1; dirY = 1; break;
			case '8': this.keyCode = 8; dirY = 1; break;
			case '9': this.keyCode = 9; dirX = 1; dirY = 1; break;
			case '*': this.keyCode = '*'; break;
			case '#': this.keyCode = '#'; break;
		}
	}

	/**
	 * Any release clears all input, even if another key is still down.
	 */
	public void keyReleased( int i )
	{
		softAction = 0;
		dirX = 0;
		dirY = 0;
		keyCode = 0;
		lastKey = 0;
	}

	public void showNotify()
	{
		game.paused = false;
		game.running = true;
	}

	public void hideNotify()
	{
		game.paused = true;
	}

	public void drawCentered( Image image )
	{
		drawImageClipped( image,
			0, 0, image.getWidth(), image.getHeight(),
			( screenWidth - image.getWidth() ) / 2,
			( screenHeight - image.getHeight() ) / 2 );
	}

	/**
	 * Clips to the destination rectangle and shifts the whole image so that its region at (fromX,
	 * fromY) lands on (toX, toY), drawing one frame out of a larger sheet. It does nothing when
	 * the rectangle is wholly off screen, and it leaves the clip set.
	 */
	public void drawImageClipped( Image image, int fromX, int fromY, int width, int height, int toX, int toY )
	{
		if( toX >= screenWidth || toY >= screenHeight || ( ( toX + width ) < 0 ) || ( ( toY + height ) < 0 ) )
			return;
		graphics.setClip( toX, toY, width, height );
		graphics.drawImage( image, toX - fromX, toY - fromY, Graphics.LEFT | Graphics.TOP );
	}

	public void fillScreen( int color )
	{
		// Resets the clip first, since drawImageClipped leaves a smaller one.
		graphics.setClip( 0, 0, screenWidth, screenHeight );
		graphics.setColor( color );
		graphics.fillRect( 0, 0, screenWidth, screenHeight );
	}

	public void setBackground( int color )
	{
		bgColor = color;
		bgPending = true;
	}

	/**
	 * On a read error it prints the name and returns null.
	 */
	public Image loadImage( String name )
	{
		System.gc();
		Image img = null;
		try { img = Image.createImage( name ); }
		catch( IOException e ) { System.out.println( "Error leyendo PNG: " + name ); }
		System.gc();
		return img;
	}

	public void setText( String msg, int x, int y, int color, int align )
	{
		message = msg;
		messageX = x;
		messageY = y;
		messageColor = color;
		messageAlign = align;
		textPending = true;
	}

	public void drawPendingText()
	{
		drawText( message, messageX, messageY, messageColor, messageAlign );
	}

	/** alignment: 1 = RIGHT, 2 = HCENTER, 4 = BOTTOM, 8 = VCENTER; 0x00f0 = BOLD;
	0x0f00: 0 = SMALL (default), 0x0100 = MEDIUM, other = LARGE. See Font.getFont().
	*/
	public void drawText( String text, int x, int y, int color, int alignment )
	{
		// Alignment 0x1102 gives a plain medium font (0x0100), horizontal centering (2) and a
		// shadow (0x1000); the text wraps to textAreaWidth.
		drawLines( wrapText( text, textAreaWidth,
			Font.getFont( Font.FACE_PROPORTIONAL,
				( alignment & 0x00f0 ) == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD,
				( alignment & 0x0f00 ) == 0 ? Font.SIZE_SMALL : ( alignment & 0x0f00 ) == 0x0100 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE ) ),
			x, y, color, alignment );
	}

	/** alignment:
	1 = RIGHT, 2 = HCENTER, 4 = BOTTOM, 8 = VCENTER; 0x00f0 = BOLD;
	0x0f00: 0 = SMALL (default), 0x0100 = MEDIUM, other = LARGE. See Font.getFont().
	Font shadow: 0x1000
	drawLines( String[]... ) method is useful to reuse the result of the wrapText method.
	*/
	public void drawLines( String[] lines, int x, int y, int color, int alignment )
	{
		Font font = Font.getFont( Font.FACE_PROPORTIONAL, ( alignment & 0x00f0 ) == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD,
			( alignment & 0x0f00 ) == 0 ? Font.SIZE_SMALL : ( alignment & 0x0f00 ) == 0x0100 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE );
		graphics.setFont( font );
		// Vertical centering and bottom alignment measure the whole block of lines inside
		// textAreaHeight, before the draw offset is added.
		if( ( alignment & 8 ) != 0 )
			y += ( textAreaHeight - font.getHeight() * lines.length ) / 2;
		else if( ( alignment & 4 ) != 0 )
			y += textAreaHeight - font.getHeight() * lines.length;
		x += offsetX;
		y += offsetY;

		for( int i = 0; i < lines.length; ++i )
		{
			int xi = x;
			int yi = y + i * font.getHeight();
			if( ( alignment & 2 ) != 0 )
				xi += ( textAreaWidth - font.stringWidth( lines[ i ] ) ) / 2;
			else if( ( alignment & 1 ) != 0 )
				xi += textAreaWidth - font.stringWidth( lines[ i ] );
			// The shadow is four black copies, each offset by one pixel diagonally, drawn under
			// the coloured text.
			if( ( alignment & 0x1000 ) != 0 )
			{
				graphics.setColor( 0x000000 );
				graphics.drawString( lines[ i ], xi - 1, yi - 1, Graphics.LEFT | Graphics.TOP );
				graphics.drawString( lines[ i ], xi + 1, yi - 1, Graphics.LEFT | Graphics.TOP );
				graphics.drawString( lines[ i ], xi - 1, yi + 1, Graphics.LEFT | Graphics.TOP );
				graphics.drawString( lines[ i ], xi + 1, yi + 1, Graphics.LEFT | Graphics.TOP );
			}
			graphics.setColor( color );
			graphics.drawString( lines[ i ], xi, yi, Graphics.LEFT | Graphics.TOP );
		}
	}

	/** Subdivides text in lines, matching word boundaries */
	public String[] wrapText( String text, int width, Font font )
	{
		// Each pass measures characters from lastStart until the width is reached, a newline
		// appears or the text ends, and keeps the last space in lastWhite. That index becomes the
		// line end, and the break character itself is dropped. Output is capped at 512 lines, and
		// empty text gives none.
		int numLines = 0;
		int lastStart = 0;
		int lastWhite = 0;
		int outIndex = 0;
		int lineEnds[] = new int[ 512 ];
		while( lastWhite < text.length() )
		{
			//Find next line
			int i = lastStart;
			int currentWidth = 0;
			do {
				if( currentWidth >= width )
					break;
				if( i == text.length() )
				{
					lastWhite = i;
					break;
				}
				char c = text.charAt( i++ );
				if( c == '\n' )
				{
					lastWhite = i - 1;
					break;
				}
				if( c == ' ' )
					lastWhite = i - 1;
				currentWidth += font.charWidth( c );
			} while( true );
			// When there is no break point after the line start, the line extends to the next
			// character below '0', such as a space or newline, so a long word stays whole.
			if( ( lastWhite - lastStart ) < 1 )
			{
				for( ; i < text.length() && text.charAt( i ) >= '0'; i++ );
				lastWhite = i;
			}
			lastStart = lastWhite + 1;
			lineEnds[ numLines++ ] = lastWhite;
		}

		String lines[] = new String[ numLines ];
		int startIndex = 0;
		// With a width that fits only "one t", the text "one two" gets ends 3 and 7, so the
		// substrings are "one" and "two".
		for( int lineIndex = 0; lineIndex < numLines; )
		{
			int end = lineEnds[ lineIndex++ ];
			lines[ outIndex++ ] = text.substring( startIndex, end );
			startIndex = end + 1;
		}

		return lines;
	}

	/** Reset screen to a white background */
	public void reset()
	{
		//Paint a white background
		setBackground( 0xffffff );
		needsRepaint = true;
		repaint();
		serviceRepaints();
	}

	public void render()
	{
		// Background first, so it does not cover the image, text, overlay and menu drawn after it.
		if( bgPending )
		{
			bgPending = false;
			fillScreen( bgColor );
		}

		if ( pendingImage != null )
		{
			// pendingImage is cleared after one draw, so it shows only on the frame after its
			// request.
			drawCentered( pendingImage );
			pendingImage = null;
			System.gc();
		}

		if ( textPending )
		{
			textPending = false;
			drawPendingText();
		}

		// Empty hook for subclasses, called on every rendered frame.
		paintOverlay( graphics );

		// game.done is cleared here, so the menu is painted once for each time the flag is set.
		if ( game.done )
		{
			game.done = false;
			drawGameLayer();
		}
	}

	public void paintOverlay( Graphics g ) {}

	public void drawGameLayer()
	{
		game.paintMenu( graphics );
	}

	public void loadSounds()
	{
		try {
			// Uses the first column of each parsed row as hex tone data. Any exception stops the
			// loop with sounds filled as far as it got, and playSound and stopSounds swallow later
			// errors.
			String[][] textos = game.parseTexts( game.readResource( "/OTA.txt" ) );
			sounds = new Sound[ textos.length ];
			for( int i = 0; i < sounds.length; i++ )
			{
				sounds[ i ] = new Sound( hexToBytes( textos[ i ][ 0 ] ), Sound.FORMAT_TONE );
				sounds[ i ].init( hexToBytes( textos[ i ][ 0 ] ), Sound.FORMAT_TONE );
	        }
			textos = null;
			System.gc();
        } catch( Exception e ) { }
	}

	public void playSound( int i, int repeat )
	{
		try {
			// Stops every sound before checking soundOn, so turning sound off still silences what
			// was playing, and only one sound plays at a time.
			stopSounds();
			if( !game.soundOn )
				return;
			sounds[ i ].play( repeat );
		}
		catch( Exception exception ) {}
	}

	public void stopSounds()
	{
		try {
			for( int i = 0; i < sounds.length; i++ )
				sounds[ i ].stop();
		}
		catch( Exception exception ) {}
	}

	/** Vibra unos mileseconds. */
	public void vibrate( int duration )
	{
		try {
			// Vibrates only while game.visible is set, passing 100 as the first argument.
			if( game.visible )
				com.nokia.mid.ui.DeviceControl.startVibra( 100, duration );
		}
		catch( Exception exception ) {}
	}

	public void idle()
	{
	}

	/**
	 * Reads two characters per byte, with the first as the high nibble; digits and uppercase A to
	 * F are handled, so "1F" gives 16 * 1 + 15 = 31.
	 */
	private static byte[] hexToBytes( String texto )
	{
		byte[] buf = new byte[ texto.length() / 2 ];
		for( int i = 0; i < texto.length(); i += 2 )
		{
			char l = texto.charAt( i + 1 );
			int byte1 = 0;
			if( l >= '0' && l <= '9' )
				byte1 += l - '0';
			else
				byte1 += 10 + ( l - 'A' );
			l = texto.charAt( i );
			if( l >= '0' && l <= '9' )
				byte1 += 16 * ( l - '0' );
			else
				byte1 += 16 * ( 10 + ( l - 'A' ) );
			buf[ i/2 ] = (byte)byte1;
		}
		return buf;
	}
}
