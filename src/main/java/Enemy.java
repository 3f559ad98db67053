public class Enemy extends Actor
{
	public static int attackRange = 32;
	/** Team 0 or 1 */
	public int team;
	public int frame;
	public int fx;
	public int fy;
	public Projectile player;
	public Soldier nearest;

	public Enemy ( Game game )
	{
		super( 12, 12 );
		this.game = game;
		state = 0;
	}

	public void spawn( int x, int y, int playerIndex, int kind )
	{
		if( playerIndex == 0 )
		{
			allies = game.teamA;
			foes = game.teamB;
		}
		else
		{
			allies = game.teamB;
			foes = game.teamA;
		}
		team = playerIndex;
		fx = x;
		if( game.side == team )
		{
			frame = 0;
			fy = 240 - y;
		}
		else
		{
			frame = 4;
			fy = y;
		}
		this.x = fx;
		this.y = fy;
		fixedX = this.x << 8;
		fixedY = this.y << 8;
		action = frame;
	}

	//Busca el Soldadillo mas cercano
	public void findNearest()
	{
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

	public void update( Projectile player )
	{
		this.player = player;

		tick++;
		if( tick % 6 == 2 )
			findNearest();
		int ostate = state;
		switch( state )
		{
			case 0: //idle

				if( tick % 2 == 0 )
				{
					speedX = 0;
					speedY = 0;
					if( fx < x - 2 ) speedX = -2; if( fx > x + 2 ) speedX = 2;
					if( fy < y - 2 ) speedY = -2; if( fy > y + 2 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					action = calcDirection( this.player.x, this.player.y );
				}
				//Near its post and the projectile is close: go for it
				if( Math.abs(fy - y) < 24 &&  Math.abs( y - this.player.y ) < 240 / 4
				&& Math.abs(x - game.baseX) <= 38 )
				{
					if ( game.distance(this, this.player) <= attackRange )
						state = 2;
				}
				tryAttack();
				break;

			//Holding the projectile
			case 1:
				game.activeSoldier = null;
				this.player.target = this;
				speedX = 0;
				speedY = 0;
				if( x < 72 ) speedX = 256; if( x > 108 ) speedX = -256;
				if( y > 10 && game.side != team ) speedY = -256; if( y < 240 - 10 && game.side == team ) speedY = 256;
				timer--;
				if( timer <= 0 )
				{
					state = 4;
				}

				action = frame;
				//Keep the projectile attached to the enemy
				this.player.placeAt( x - ( Actor.sin( 32 * ( action + 2 ) ) >> 9 ), y - ( Actor.cos( 32 * ( action + 2 ) ) >> 9 ) );
				break;

			//Enemy picks the projectile...
			case 2:
				speedX = 0;
				speedY = 0;
				if( this.player.x < x - 2 ) speedX = -2; if( this.player.x > x + 2 ) speedX = 2;
				if( this.player.y < y - 2 ) speedY = -2; if( this.player.y > y + 2 ) speedY = 2;
				speedX <<= 8;
				speedY <<= 8;
				move();
				action = calcDirection( this.player.x, this.player.y );
				if(game.distance(this,this.player) <= 3) //Grab the projectile
					grab();
				//If the projectile has gone out of range...
				if ( game.distance( this, this.player ) > attackRange )
					state = 0;
				//...or the enemy is too far from its post
				if( Math.abs( fy - y ) > 24 || Math.abs( game.baseX - x ) > attackRange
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
                    player.setDirection( frame, 2048, game.random.nextInt()%512 );
					speedX = 0;
					speedY = 0;
				}
				break;

			//Returning to position
			case 20:
				{
					int nframe = 0;
					if( game.selectedSoldier != allies )
					{
						frame = 4;
						fy = 1;
						fx = game.baseX;
					}
					else
					{
						fx = 180 - game.baseX;
						fy = 120 / 2;
						nframe = 4;
					}
					speedX = 0;
					speedY = 0;
					if( fx < x - 1 ) speedX = -2; if( fx > x + 1 ) speedX = 2;
					if( fy < y - 1 ) speedY = -2; if( fy > y + 1 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					move();
					action = nframe;
					if( Math.abs(fx - x) < 2 && Math.abs(fy - y) < 2 )
					{
						x = fx;
						y = fy;
						fixedX = fx << 8;
						fixedY = fy << 8;
						if( game.selectedSoldier != allies )
							timer = -10;
						action = frame;
						if ( allies != game.selectedSoldier
						&& this.player.speedY != 0 )
							state = 21;
					}
				}
				break;

			//Entering posture to recover the projectile
			case 21:
				//Same as state 2: pick up projectile
				if(game.distance(this,this.player) <= 3) //Projectile is picked up
					grab();
				if ( game.distance( this, this.player ) < 24 )
				{
					speedX = 0;
					speedY = 0;
					if( this.player.x < x - 2 ) speedX = -2; if( this.player.x > x + 2 ) speedX = 2;
					if( this.player.y < y - 2 ) speedY = -2; if( this.player.y > y + 2 ) speedY = 2;
					speedX <<= 8;
					speedY <<= 8;
					move();
				}
				action = calcDirection( this.player.x, this.player.y );
				tryAttack();
				//Random sidestep on entering this state
				if( tick == 1 )
				{
					int r = game.random.nextInt() % 32365;
					int ally = 0;
					if( team == 1 ) ally = -Soldier.aggression;
					if( r > ally)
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
				if(game.distance(this,this.player) <= 3) //Pick up projectile
					grab();
				timer--;
				if(timer <= 0)
					state = 0;
				break;

		}
		fixedX += speedX;
		fixedY += speedY;
		x = fixedX >> 8;
		y = fixedY >> 8;
		if( ostate != state ) tick = 0;
	}

	public int calcDirection( int x, int y )
	{
		return move( 0, this.x, this.y, x, y );
	}

	public void tryAttack()
	{
		//Only react when the projectile is on this enemy's side
		if( game.side == team && player.y < 240 - 240 / 4 )
			return;
		if( game.side != team && player.y > 240 / 4 )
			return;
		if( player.x < 180 / 4 || player.x >= 180 - 180 / 4 )
			return;
		if( game.level == 0 && team == 1 )
			if( game.random.nextInt() % 256 < -128 - Soldier.aggression * 2 )
				return;
		//Dodge a fast projectile heading this way
		if ( Math.abs( player.speedY ) > 256 && Math.abs( y - player.y ) < 16
		&& ( game.side == team && player.speedY > 0 || game.side != team && player.speedY < 0 ) )
		{
			int r = 0;
			int px = player.fixedX;
			int py = player.fixedY;
			for( ; r < 16; r++ )
			{
				px += player.speedX;
				py += player.speedY;
				if( ( player.speedY > 0 && py >> 8 >= y ) || ( player.speedY < 0 && py >> 8 <= y ) )
					break;
			}
			if( r == 16 )
				return;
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
		player.speedX = 0;
		player.speedY = 0;
		player.fixedX = x << 8;
		player.fixedY = y << 8;
		player.delay = 128;
		game.selectedSoldier = allies;
		timer = 30;
		//Release the previous holder
		if( player.target != null )
			player.target.state = 0;
		//Remember this was the enemy who caught it
		player.target = this;
		state = 1;
	}
}
