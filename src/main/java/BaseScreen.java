/*
 * Draws the match over the game canvas. While a match is on, paintOverlay centres a view on the
 * ball, clamped so it shows at most BORDER pixels of grass past the 180 by 240 pitch, and draws
 * every shape at its world position minus viewX and viewY. It paints grass, lines and goals first,
 * then the players, the highlight on the controlled soldier, the ball and last the score bar, so
 * later layers cover earlier ones.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseScreen extends GameCanvas
{
	/** Grass around the pitch that the view may show. */
	public static final int BORDER = 16;
	public static final int[] TEAM_COLORS = { 0x2040FF, 0xE02020 };
	public static final int[] KEEPER_COLORS = { 0x00C0C0, 0xFF9000 };

	public int viewX;
	public int viewY;

	public BaseScreen( Game game )
	{
		super( game );
	}

	public void setup()
	{
		loadSounds();
	}

	/** MicroEmulator sends one more hideNotify after showNotify when startApp sets the current screen again. */
	public void hideNotify()
	{
		if( !isShown() )
			super.hideNotify();
	}

	/** The match, through a view that follows the ball; nothing in menus. */
	public void paintOverlay( Graphics g )
	{
		if( !game.playing )
			return;

		Projectile ball = game.ball;
		// Example: with a 176 px wide screen and the ball at x 90, viewX is 90 - 88 = 2. A screen
		// wider than 212 px drops the upper bound below -16, so the max keeps the pitch pinned
		// with 16 px of grass on the left.
		viewX = Math.max( -BORDER, Math.min( 180 + BORDER - screenWidth, ball.x - screenWidth / 2 ) );
		viewY = Math.max( -BORDER, Math.min( 240 + BORDER - screenHeight, ball.y - screenHeight / 2 ) );

		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setColor( 0x2E8B2E );
		g.fillRect( 0, 0, screenWidth, screenHeight );

		//Lines and goals
		g.setColor( 0xFFFFFF );
		g.drawRect( -viewX, -viewY, 180, 240 );
		g.drawLine( -viewX, 120 - viewY, 180 - viewX, 120 - viewY );
		g.drawArc( game.baseX - 24 - viewX, 96 - viewY, 48, 48, 0, 360 );
		g.drawRect( game.baseX - 40 - viewX, -viewY, 80, 32 );
		g.drawRect( game.baseX - 40 - viewX, 208 - viewY, 80, 32 );
		// The goals sit outside the end lines and span baseX ± 16, the same band Game.checkBall
		// counts as a goal.
		g.drawRect( game.baseX - 16 - viewX, -6 - viewY, 32, 6 );
		g.drawRect( game.baseX - 16 - viewX, 240 - viewY, 32, 6 );

		for( int i = 0; i < 10; i++ )
		{
			drawActor( g, game.teamA[ i ], TEAM_COLORS[ 0 ] );
			drawActor( g, game.teamB[ i ], TEAM_COLORS[ 1 ] );
		}
		drawActor( g, game.keepers[ 0 ], KEEPER_COLORS[ 0 ] );
		drawActor( g, game.keepers[ 1 ], KEEPER_COLORS[ 1 ] );

		Soldier active = game.activeSoldier;
		if( active != null )
		{
			g.setColor( 0xFFFF00 );
			g.drawRect( active.x - 7 - viewX, active.y - 9 - viewY, 14, 18 );
		}

		//The ball, altitude >> 8 px above its shadow
		g.setColor( 0x1A4D1A );
		g.fillRect( ball.x - 2 - viewX, ball.y - 1 - viewY, 5, 3 );
		g.setColor( 0xFFFFFF );
		g.fillArc( ball.x - 2 - viewX, ball.y - 3 - ( ball.altitude >> 8 ) - viewY, 5, 5, 0, 360 );

		//Score and clock
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, screenWidth, 14 );
		g.setColor( 0xFFFFFF );
		g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		g.drawString( game.names[ 0 ] + " " + game.score[ 0 ] + "-" + game.score[ 1 ] + " " + game.names[ game.rival ],
			2, 1, Graphics.LEFT | Graphics.TOP );
		g.drawString( game.clock / Game.MINUTE + "'", screenWidth - 2, 1, Graphics.RIGHT | Graphics.TOP );
	}

	/** Standing, or lying when knocked down. */
	public void drawActor( Graphics g, Actor actor, int color )
	{
		g.setColor( color );
		// State 3 with frame 1 is the pose that hit(time, 1) sets.
		if( actor.state == 3 && actor.frame == 1 )
			g.fillRect( actor.x - 6 - viewX, actor.y - 3 - viewY, 12, 6 );
		else
			g.fillRect( actor.x - 4 - viewX, actor.y - 6 - viewY, 8, 12 );
	}
}
