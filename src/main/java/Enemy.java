/**
 * Drives one computer-controlled player as a per-update state machine. spawn places it at its
 * post, and each update runs the branch for the current state, then adds speedX/speedY into the
 * fixed-point position fixedX/fixedY (pixels shifted left 8) and derives pixel x/y from it. States
 * 0 (idle), 2 (chase), 1 (hold), 4 (kick), 20 (return), 21 (recover) and 50 (sidestep) hand
 * control to one another, and grab and tryAttack also switch state. The projectile is shared
 * through ball and game.ballTeam, and tick restarts at 0 on every state change so a state can act
 * on its first update.
 */
public class Enemy extends Actor
{
	/**
	 * Reach in pixels, used both to start chasing the projectile and to give up the chase.
	 */
	public static int attackRange = 32;
	/** Team 0 or 1 */
	public int team;
	/**
	 * Facing frame used when idle or holding; spawn sets 0 for the team equal to game.side and 4
	 * for the other.
	 */
	public int postAction;
	public int postX;
	public int postY;
	/**
	 * Projectile passed to the latest update call; tryAttack and grab read it through this field.
	 */
	public Projectile ball;
	/**
	 * Closest foe found by findNearest, refreshed every sixth tick.
	 */
	public Soldier nearest;

	public Enemy ( Game game )
	{
		super( 12, 12 );
		this.game = game;
		state = 0;
	}

	/**
	 * teamIndex 0 takes teamA as allies and teamB as foes, and any other value takes the reverse.
	 * For the team equal to game.side the post row is mirrored on the 240-row field, so y = 40
	 * gives postY = 200.
	 */
	public void spawn( int x, int y, int teamIndex, int kind )
	{
		if( teamIndex == 0 )
		{
			allies = game.teamA;
			foes = game.teamB;
		}
		else
		{
			allies = game.teamB;
			foes = game.teamA;
		}
		team = teamIndex;
		postX = x;
		if( game.side == team )
		{
			postAction = 0;
			postY = 240 - y;
		}
		else
		{
			postAction = 4;
			postY = y;
		}
		this.x = postX;
		this.y = postY;
		fixedX = this.x << 8;
		fixedY = this.y << 8;
		action = postAction;
	}

	//Busca el Soldadillo mas cercano
	public void findNearest()
	{
		// Expects foes to hold at least ten entries; only a strictly smaller distance replaces the
		// current pick, so ties go to the lower index.
		int mindist = game.distance( foes[ 0 ], this );
		nearest = foes[ 0 ];
		for( int i = 1; i < 10; i++ )
		{
			int dist = game.distance( foes[ i ], this );
			if( dist < mindist )
			{
				mindist = dist;
				nearest = foes[ i ];
			}
		}
	}

	public void update( Projectile ball )
	{
		this.ball = ball;

		tick++;
		// Runs on ticks 2, 8, 14 and so on after each state change, since tick is reset to 0 then.
		if( tick % 6 == 2 )
			findNearest();
		int prevState = state;
		switch( state )
		{
			case 0: //idle

				// Speeds are recomputed only on even ticks, and on odd ticks the previous speeds
				// keep applying. A step of 2 shifted left 8 is 512 fixed units, which is 2 pixels
				// per update, and the 2-pixel dead zone stops jitter at the post.
				if( tick % 2 == 0 )
				{
					speedX = 0;
					speedY = 0;
					if( postX < x - 2 ) speedX = -2; if( postX > x + 2 ) speedX = 2;
					if( postY < y - 2 ) speedY = -2; if( postY > y + 2 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					action = calcDirection( this.ball.x, this.ball.y );
				}
				//Near its post and the projectile is close: go for it
				if( Math.abs(postY - y) < 24 &&  Math.abs( y - this.ball.y ) < 240 / 4
				&& Math.abs(x - game.baseX) <= 38 )
				{
					// Of the conditions above, 240 / 4 is 60 rows; when all of them hold and the
					// projectile is within attackRange, state 2 starts the chase.
					if ( game.distance(this, this.ball) <= attackRange )
						state = 2;
				}
				tryAttack();
				break;

			//Holding the projectile
			case 1:
				// While holding, no soldier is active and the projectile's target stays on this
				// enemy.
				game.activeSoldier = null;
				this.ball.target = this;
				speedX = 0;
				speedY = 0;
				// Speeds of 256 are 1 pixel per update; they pull the holder back into columns 72
				// to 108 and toward a vertical edge chosen by team.
				if( x < 72 ) speedX = 256; if( x > 108 ) speedX = -256;
				if( y > 10 && game.side != team ) speedY = -256; if( y < 240 - 10 && game.side == team ) speedY = 256;
				// grab sets timer to 30, so the hold lasts 30 updates before state 4.
				timer--;
				if( timer <= 0 )
				{
					state = 4;
				}

				action = postAction;
				//Keep the projectile attached to the enemy
				this.ball.placeAt( x - ( Actor.sin( 32 * ( action + 2 ) ) >> 9 ), y - ( Actor.cos( 32 * ( action + 2 ) ) >> 9 ) );
				break;

			//Enemy picks the projectile...
			case 2:
				speedX = 0;
				speedY = 0;
				if( this.ball.x < x - 2 ) speedX = -2; if( this.ball.x > x + 2 ) speedX = 2;
				if( this.ball.y < y - 2 ) speedY = -2; if( this.ball.y > y + 2 ) speedY = 2;
				speedX <<= 8;
				speedY <<= 8;
				move();
				action = calcDirection( this.ball.x, this.ball.y );
				if(game.distance(this,this.ball) <= 3) //Grab the projectile
					grab();
				//If the projectile has gone out of range...
				if ( game.distance( this, this.ball ) > attackRange )
					state = 0;
				//...or the enemy is too far from its post
				if( Math.abs( postY - y ) > 24 || Math.abs( game.baseX - x ) > attackRange
				|| Math.abs( game.baseX - x ) > 38 )
					state = 0;
				tryAttack();
				break;

			//Waiting
			case 3:
				timer--;
				if(timer <= 0) state = 0;
				break;

			//Kick the projectile
			case 4:
				{
                    // Kicks in the postAction direction; the random term nextInt() % 512 lies
                    // between -511 and 511.
                    ball.setDirection( postAction, 2048, game.random.nextInt()%512 );
					speedX = 0;
					speedY = 0;
				}
				break;

			//Returning to position
			case 20:
				{
					// When another team holds the projectile, the post becomes row 1 at column
					// baseX, facing 4; otherwise it is the mirrored column 180 - baseX at row 60,
					// showing frame 4.
					int nframe = 0;
					if( game.ballTeam != allies )
					{
						postAction = 4;
						postY = 1;
						postX = game.baseX;
					}
					else
					{
						postX = 180 - game.baseX;
						postY = 120 / 2;
						nframe = 4;
					}
					speedX = 0;
					speedY = 0;
					if( postX < x - 1 ) speedX = -2; if( postX > x + 1 ) speedX = 2;
					if( postY < y - 1 ) speedY = -2; if( postY > y + 1 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					move();
					action = nframe;
					// Within 1 pixel the position snaps exactly to the post, fixed-point copy
					// included.
					if( Math.abs(postX - x) < 2 && Math.abs(postY - y) < 2 )
					{
						x = postX;
						y = postY;
						fixedX = postX << 8;
						fixedY = postY << 8;
						if( game.ballTeam != allies )
							timer = -10;
						action = postAction;
						// Moves on to state 21 only when the projectile belongs to another team
						// and has vertical speed.
						if ( allies != game.ballTeam
						&& this.ball.speedY != 0 )
							state = 21;
					}
				}
				break;

			//Entering posture to recover the projectile
			case 21:
				//Same as state 2: pick up projectile
				if(game.distance(this,this.ball) <= 3) //Projectile is picked up
					grab();
				// Follows the projectile only while it is within 24 pixels, in the same 2-pixel
				// steps as state 2.
				if ( game.distance( this, this.ball ) < 24 )
				{
					speedX = 0;
					speedY = 0;
					if( this.ball.x < x - 2 ) speedX = -2; if( this.ball.x > x + 2 ) speedX = 2;
					if( this.ball.y < y - 2 ) speedY = -2; if( this.ball.y > y + 2 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					move();
				}
				action = calcDirection( this.ball.x, this.ball.y );
				tryAttack();
				//Random sidestep on entering this state
				if( tick == 1 )
				{
					// tick is 1 only on the first update after entering this state. r lies between
					// -32364 and 32364, and for team 1 the threshold drops by Soldier.aggression.
					// A positive r % 256 picks the right side, and the timer is r % 8 clamped to
					// 4..8, so r = 1003 goes right with a timer of 4.
					int r = game.random.nextInt() % 32365;
					int threshold = 0;
					if( team == 1 ) threshold = -Soldier.aggression;
					if( r > threshold)
					{
						state = 50;
						if( r % 256 > 0 )
						{
							speedX = 768; action = 2;
						} else
						{
							speedX = -768; action = 6;
						}
						speedY = 0;
						timer = Math.min( 8, Math.max( 4, r % 8 ) );
					}
				}
				break;

			//Brief sidestep
			case 50:
				if(game.distance(this,this.ball) <= 3) //Pick up projectile
					grab();
				// The sidestep ends after timer updates and returns to idle.
				timer--;
				if(timer <= 0)
					state = 0;
				break;

		}
		// Every state's speeds are added here, and shifting right by 8 gives whole pixels.
		fixedX += speedX;
		fixedY += speedY;
		x = fixedX >> 8;
		y = fixedY >> 8;
		// Resetting tick lets the new state see tick 1 on its next update.
		if( prevState != state ) tick = 0;
	}

	public int calcDirection( int x, int y )
	{
		// Uses this enemy's position as origin and the given point as target, with 0 as the first
		// argument.
		return direction( 0, this.x, this.y, x, y );
	}

	/**
	 * Returns early unless the projectile is at row 180 or below for the team equal to game.side
	 * (row 60 or above for the other) and in columns 45 to 134. On level 0, team 1 also skips at
	 * random, depending on Soldier.aggression.
	 */
	public void tryAttack()
	{
		//Only react when the projectile is on this enemy's side
		if( game.side == team && ball.y < 240 - 240 / 4 )
			return;
		if( game.side != team && ball.y > 240 / 4 )
			return;
		if( ball.x < 180 / 4 || ball.x >= 180 - 180 / 4 )
			return;
		if( game.level == 0 && team == 1 )
			if( game.random.nextInt() % 256 < -128 - Soldier.aggression * 2 )
				return;
		//Dodge a fast projectile heading this way
		if ( Math.abs( ball.speedY ) > 256 && Math.abs( y - ball.y ) < 16
		&& ( game.side == team && ball.speedY > 0 || game.side != team && ball.speedY < 0 ) )
		{
			// Steps a copy of the projectile's fixed-point position forward until it reaches this
			// enemy's row; the break leaves r as the zero-based step of the crossing, and r = 16
			// means it never crossed.
			int r = 0;
			int px = ball.fixedX;
			int py = ball.fixedY;
			for( ; r < 16; r++ )
			{
				px += ball.speedX;
				py += ball.speedY;
				if( ( ball.speedY > 0 && py >> 8 >= y ) || ( ball.speedY < 0 && py >> 8 <= y ) )
					break;
			}
			if( r == 16 )
				return;
			// No sidestep when the crossing column is within 2r pixels. With r = 10 and a 25-pixel
			// gap, 25 is not below 20, so state 50 moves toward the crossing side at 3 pixels per
			// update with timer min(8, max(4, 10)) = 8.
			if( Math.abs( x - ( px >> 8 ) ) < ( r * 512 ) >> 8 )
				return;
			state = 50;
			if( px >> 8 > x )
			{
				speedX = 768; action = 2;
			} else
			{
				speedX = -768; action = 6;
			}
			speedY = 0;
			timer = Math.min( 8, Math.max( 4, r ) );
		}
	}

	public void grab()
	{
		// Stops the projectile on this enemy's pixel and gives possession to its team.
		ball.speedX = 0;
		ball.speedY = 0;
		ball.fixedX = x << 8;
		ball.fixedY = y << 8;
		ball.altitude = 128;
		game.ballTeam = allies;
		// Gives 30 updates of holding before state 1 switches to the kick.
		timer = 30;
		//Release the previous holder
		if( ball.target != null )
			ball.target.state = 0;
		//Remember this was the enemy who caught it
		ball.target = this;
		state = 1;
	}
}
