/**
 * Drives one team member in a two-team ball game, one tick per call, through a numbered state
 * machine kept in the inherited state field: update plays the soldier by AI and act plays it from
 * player input. Positions are held in 8-bit fixed point: each tick adds speedX and speedY to
 * fixedX and fixedY and derives x and y by shifting right 8, so a speed of 512 moves two pixels.
 * rateTarget scores the current spot and fills nearestAlly and the four neighbour fields, which
 * probeDirection, state 7 and the player's pass choice then read. Possession changes through
 * engage, which ties the shared Projectile to this soldier and records its team in game.ballTeam,
 * and through lunge, which starts a timed tackle in state 5.
 */
public class Soldier extends Actor {

    /**
     * Shared by every soldier: it is the moveSpeed of any team other than 0 and the base of the
     * step speeds set by probeDirection.
     */
    public static int maxSpeed;
    /**
     * Shared threshold for AI random rolls: nextInt() % 256 runs from -255 to 255 and must exceed
     * 128 + aggression, so a larger value makes tackles and shots rarer.
     */
    public static int aggression;

    /**
     * 0 binds allies to game.teamA; any other value binds game.teamB. Comparing it with game.side
     * decides whether goals are mirrored vertically.
     */
    public int team;
    /**
     * Position in the team; chooses the spawn x, the tick on which steer refreshes goals, and the
     * special roles of slots 2, 5, 8 and 9.
     */
    public int slot;

    /**
     * Closest ally at a non-zero distance, set by rateTarget; state 7 passes the ball to it.
     */
    public Soldier nearestAlly;

    /**
     * Set by rateTarget only while allies is game.teamA; act picks one of them as the pass target
     * from the facing.
     */
    public Soldier upNeighbor;
    public Soldier downNeighbor;
    public Soldier leftNeighbor;
    public Soldier rightNeighbor;
    /**
     * Pass target picked by pickTarget while the AI holds the ball.
     */
    public Soldier target;
    /**
     * Weighed against target.power in state 1; a lower threat makes the AI pass.
     */
    public int threat;

    /**
     * Set when state 4 or 20 reaches its goal; cleared by setState(4), setState(20) and state 21.
     */
    public boolean arrived;

    /**
     * Compared with threat and with rateTarget results, and read from other soldiers by
     * pickTarget.
     */
    public int power;
    /**
     * Target pixel position written by steer and by states 4, 6, 8 and 20.
     */
    public int goalX;
    public int goalY;
    /**
     * Formation spot from spawn; mirrored to 180 - homeX and 240 - homeY when team equals
     * game.side.
     */
    public int homeX;
    public int homeY;
    public Soldier attackTarget;
    /**
     * Speed in 1/256 pixel per tick used by steer and by ball chasing; 512 for team 0 and maxSpeed
     * otherwise.
     */
    public int moveSpeed;
    /**
     * Ball shared with the game; act fills it in if it is still null.
     */
    public Projectile ball;


    /**
     * Only slot, game and ball are stored here; team, allies and position come from spawn, so
     * spawn must run before update or act.
     */
    public Soldier(Game game, int slot, Projectile ball) {
        super(12, 12);

        this.slot = slot;
        this.game = game;
        this.ball = ball;
    }

    public void spawn(int x, int y, int team) {
        setState(4);
        if (team == 0) {
            this.allies = game.teamA;
            this.foes = game.teamB;
            this.moveSpeed = 512;
        } else {
            this.allies = game.teamB;
            this.foes = game.teamA;
            moveSpeed = maxSpeed;
        }
        this.homeX = x;
        this.homeY = y;
        this.team = team;
        if (game.side == this.team) {
            this.y = 120 - height;
        } else {
            this.y = 120 + height;
        }

        this.x = (this.slot + 1) * width;
        // update rebuilds x and y from fixedX and fixedY every tick, so both must be seeded here
        // or the soldier would jump back to its old fixed position.
        super.fixedX = this.x << 8;
        super.fixedY = this.y << 8;

    }

    /**
     * Scores this soldier's own position as 1000 plus a forward term, minus a ball-distance term,
     * plus a free-space term and a random term of nextInt() % 300, which lies between -299 and
     * 299. As a side effect it recomputes nearestAlly and the four neighbour fields.
     */
    public int rateTarget(Soldier other) {
        int score = 1000;
        // base scoring: distance between me and the enemy base
        int baseDistance;
        if (game.side == this.team ) {
            baseDistance = 240 - this.y;
        } else {
            baseDistance = this.y;
        }
        
        // Forward term up to 3000 and ball term up to 1000 per 240 pixels: with baseDistance 180
        // and the ball 24 away, score gains 2250 - 100 = 2150.
        score += baseDistance * 3000 / 240 - game.distance(this,ball) * 1000 / 240;
        
        // foes[0] seeds the minimum without the 96 cap that the loop applies to indices 1 to 9.
        int foeDistance = game.distance(foes[0], this);
        int allyDistance = game.distance(allies[0], this);
        // A zero distance, as when allies[0] is this soldier, becomes 10000 so any other ally can
        // become nearest.
        if (allyDistance == 0) {
            allyDistance = 10000;
        }
        nearestAlly = allies[0];

        this.upNeighbor = allies[0];
        this.downNeighbor = allies[0];
        this.leftNeighbor = allies[0];
        this.rightNeighbor = allies[0];
        int upDistance = allyDistance;
        int downDistance = allyDistance;
        int leftDistance = allyDistance;
        int rightDistance = allyDistance;
        // Indices 1 to 9 are read, so both team arrays need at least ten members.
        for (int i = 1; i < 10; ++i) {
            // enemy distance counts at most 96
            int foeRange = game.distance(foes[i], this);
            if (foeRange > 96) {
                foeRange = 96;
            }
            foeDistance = Math.min(foeRange, foeDistance);
            
            int allyRange = game.distance(allies[i], this);
            // Zero distances are skipped so the soldier never picks itself or an ally on the same
            // spot.
            if (allyRange != 0 && allyRange < allyDistance) {
                allyDistance = allyRange;
                nearestAlly = allies[i];
            }
            // Neighbours are only searched for team A and never include this soldier; candidates
            // must sit more than 12 pixels away on the axis in question.
            if (allies == game.teamA && allies[i] != this) {
                if (allies[i].y < this.y - 12 && game.distance(this, allies[i]) < upDistance) {
                    upDistance = game.gap(this, allies[i]);
                    this.upNeighbor = allies[i];
                }
                if (allies[i].y > this.y + 12 && game.distance(this, allies[i]) < downDistance) {
                    downDistance = game.gap(this, allies[i]);
                    this.downNeighbor = allies[i];
                }
                // rightNeighbor takes allies whose x is lower by more than 12 and leftNeighbor
                // those whose x is higher.
                if (allies[i].x < this.x - 12 && game.distance(this, allies[i]) < rightDistance) {
                    rightDistance = game.gap(this, allies[i]);
                    this.rightNeighbor = allies[i];
                }
                if (allies[i].x > this.x + 12 && game.distance(this, allies[i]) < leftDistance) {
                    leftDistance = game.gap(this, allies[i]);
                    this.leftNeighbor = allies[i];
                }
                // While no ally above has been found, upNeighbor falls back to whatever
                // downNeighbor holds at that step.
                if ( this.upNeighbor == allies[0] ) {
                    upNeighbor = downNeighbor;
                }
            }
        }
        int space = foeDistance;
        // nearby enemies weigh less while holding the ball
        if (super.state == 1) {
            space = ( space * 1000 ) / 240;
        } else {
            space = ( space * 3000 ) / (240 * 2);
        }
        score += space;

        // small random factor
        return score + (game.random.nextInt() % 300);
    }

    /**
     * Each tick moves toward goalX and goalY at moveSpeed, but the goal itself is only recomputed
     * on this soldier's tick of a four-tick cycle.
     */
    public void steer() {
        // slot / 3 spreads goal updates: slots 0 to 2 refresh when tick % 4 is 0, slots 3 to 5 at
        // 1, 6 to 8 at 2, and slot 9 at 3.
        if (( this.game.tick % 4 ) == (this.slot / 3)) {
            int push = 0;
            // While this team holds the ball the vertical scale grows from 160 to 232 percent,
            // spreading the formation further.
            if (this.allies == this.game.ballTeam) {
                push = 72;
            }
            int ballY = this.ball.y;
            // When the ball is tied to an Enemy, its y is treated as 90 instead of its real
            // position.
            if (this.ball.target != null && this.ball.target instanceof Enemy ) {
                ballY = 90;
            }
            if (this.game.side == this.team) {
                // goalX mirrors homeX and shifts by a quarter of the ball's horizontal offset from
                // baseX; the shift binds after the subtraction.
                this.goalX = 180 - this.homeX
                        + (this.ball.x - game.baseX >> 2);
                // stretch ends between 50 and 120, so goalY uses 5/12 to all of the scaled home
                // offset.
                int stretch = ( 240 - ballY ) * 3 / 2;
                if (stretch == 0) {
                    stretch = 1;
                }
                if ( stretch > 120 ) {
                    stretch = 120;
                }
                if ( stretch < 50 ) {
                    stretch = 50;
                }
                // Example: homeY 50, no push, ballY 200 gives stretch 60 and goalY = 240 - 50 *
                // 160 / 100 * 60 / 120 = 240 - 40 = 200.
                this.goalY = 240 - this.homeY * (160 + push) / 100 * stretch / 120;
            } else {
                this.goalX = this.homeX
                        + (this.ball.x - game.baseX >> 2);
                int stretch = ballY * 3 / 2;
                if (stretch == 0) {
                    stretch = 1;
                }
                if ( stretch > 120 ) {
                    stretch = 120;
                }
                if ( stretch < 50 ) {
                    stretch = 50;
                }
                this.goalY = this.homeY * (160 + push) / 100 * stretch / 120;
            }

            // Keeps the goal at least margin pixels inside both sides of the 180-pixel-wide field.
            this.goalX = Math.max(margin, this.goalX);
            this.goalX = Math.min(180 - margin, this.goalX);
        }

        // wiggleX is -2 to 2, so the dead zone around the goal varies from 2 to 6 pixels each
        // tick, which avoids jittering on the goal.
        int wiggleX = this.game.random.nextInt() % 3;
        if (Math.abs(this.x - this.goalX) > (4 + wiggleX)) {
            if (this.x > this.goalX) {
                super.speedX = -this.moveSpeed;
            } else if (this.x < this.goalX) {
                super.speedX = this.moveSpeed;
            }
        } else {
            super.speedX = 0;
        }
        if (Math.abs(this.y - this.goalY) > (4 + wiggleX)) {
            if (this.y > this.goalY) {
                super.speedY = -this.moveSpeed;
            } else if (this.y < this.goalY) {
                super.speedY = this.moveSpeed;
            }
        } else {
            super.speedY = 0;
        }
        super.move();
    }

    /**
     * AI tick: runs the current state, integrates speed into the fixed-point position, resets tick
     * on a state change and updates the facing in action from the movement.
     */
    public void update() {
        int prevX = this.x;
        int prevY = this.y;

        // Kept so tick can be reset after the switch if any case changed state.
        int prevState = super.state;

        switch (super.state) {
            case 0:
                steer();
                break;

            case 1:
                // A pending turn forces a pass to allies[8] and consumes the flag before any other
                // decision.
                if (this.game.turnPending) {
                    this.ball.aimAt(allies[8], 1280, 0);
                    calcDirection(allies[8].x, allies[8].y);
                    this.game.turnPending = false;
                    break;
                }
                // If the ball has drifted more than width away, possession is lost and the soldier
                // goes back to steering.
                if ( this.game.distance(this,this.ball) > width) {
                    super.state = 0;
                    break;
                }
                this.ball.target = this;
                // Keeps the ball just ahead of the soldier along its facing, using the Actor sin
                // and cos values shifted down by 8 bits.
                this.ball.placeAt(this.x - (Actor.sin((this.action + 2) * 32) >> 8), this.y - (Actor.cos((this.action + 2) * 32) >> 8));

                // pickTarget reads this team's array, so the pass target is an ally.
                this.target = pickTarget(this.allies);
                this.threat = this.power;
                // Every fourth tick probeDirection replaces threat with a fresh rating and may set
                // a step speed.
                if (this.game.tick % 4 == 0)
                    this.threat = probeDirection();
                // Within 60 pixels of its own edge the threat gains 200, making a pass less
                // likely.
                if (distanceToBase() < 240 / 4 ) {
                    this.threat += 200;
                }
                if (this.threat < this.target.power) {
                    this.action = calcDirection(this.target.x, this.target.y);
                    // Pass speed grows with distance: a target 50 away gets 256 + 900 = 1156, with
                    // a random spread of -15 to 15.
                    this.ball.aimAt(this.target, 256 + this.game.distance( this.target, this ) * 18, this.game.random.nextInt() % 16 );
                    break;
                }
                // Shot only when the roll beats the threshold and the soldier is within 60 pixels
                // of its own edge; otherwise it keeps holding.
                if (( this.game.random.nextInt() % 256 ) > ( 128 +  aggression )
                            && distanceToBase() < 240 / 4) {
                    if (game.side == this.team) {
                        this.ball.launch(game.baseX, 0, 1280, 0);
                        this.action = 0;
                        break;
                    }
                    this.ball.launch(game.baseX, 240, 1280, 0);
                    this.action = 4;
                }
                break;

            case 2:
                // Chasing speeds are only changed every third tick; between those ticks the
                // previous speed carries on.
                if (this.game.tick % 3 == 0) {
                    super.speedX = 0;
                    super.speedY = 0;
                    if (this.ball.x < this.x - 2) {
                        super.speedX = -this.moveSpeed;
                    }
                    if (this.ball.x > this.x + 2) {
                        super.speedX = this.moveSpeed;
                    }
                    if (this.ball.y < this.y - 2) {
                        super.speedY = -this.moveSpeed;
                    }
                    if (this.ball.y > this.y + 2) {
                        super.speedY = this.moveSpeed;
                    }
                    super.move();
                }
                // A loose ball within 4 pixels is picked up at once.
                if (game.distance(this, this.ball) <= 4
                        && this.ball.target == null) {
                    engage();
                    break;
                }
                // Tackle only when the ball is held by a foe within two widths and the aggression
                // roll succeeds.
                if (game.distance(this, this.ball) <= width * 2
                        && this.ball.target != null
                        && this.ball.target.allies == this.foes
                        && (this.game.random.nextInt() % 256) > (128 +  aggression)) {
                    lunge();
                }
                break;

            case 3:
                // Recovery: the soldier stops for its last three timer ticks and returns to state
                // 0 when the timer runs out.
                if (this.timer <= 3) {
                    super.speedX = 0;
                    super.speedY = 0;
                }
                if (--this.timer <= 0) {
                    super.state = 0;
                }
                break;

            case 4: {
                super.speedX = 0;
                super.speedY = 0;
                // off screen: keep walking right
                if (this.x < 0) {
                    super.speedX = 512;
                    break;
                }
                if (game.side == this.team) {
                    this.goalX = 180 - this.homeX;
                    this.goalY = 240 - this.homeY;
                } else {
                    this.goalX = this.homeX;
                    this.goalY = this.homeY;
                }
                // While this team holds the ball, slots 8 and 9 wait on the middle line; slot 9
                // takes baseX and slot 8 moves two widths aside if it would crowd it.
                if (this.game.ballTeam == this.allies
                        && (this.slot == 8 || this.slot == 9)) {
                    this.goalY = 120;
                    if (this.slot == 9) {
                        this.goalX = game.baseX;
                    }
                    if (this.slot == 8 && Math.abs(this.goalX - game.baseX) < width) {
                        this.goalX += width * 2;
                    }
                }
                if (this.x > this.goalX + 1) {
                    super.speedX = -512;
                }
                if (this.x < this.goalX - 1) {
                    super.speedX = 512;
                }
                if (this.y > this.goalY + 1) {
                    super.speedY = -512;
                }
                if (this.y < this.goalY - 1) {
                    super.speedY = 512;
                }
                // Arrival needs both axes within 1 pixel; speeds keep being cleared at the start
                // of each tick, so the soldier stays put.
                if (Math.abs(this.goalX - this.x) < 2 && Math.abs(this.goalY - this.y) < 2) {
                    this.arrived = true;
                }
                break;
            }

            case 5:
                // Lunge in progress: within width, after its first tick and with a successful
                // roll, it knocks the current holder and takes the ball.
                if (this.game.distance(this, this.ball) <= width && this.tick > 0
                        && (this.game.random.nextInt() % 256) > (128 +  aggression)) {
                    if (this.ball.target != null && this.ball.target != this) {
                        this.ball.target.hit(10, 1);
                        this.ball.target.speedX = 0;
                        this.ball.target.speedY = 0;
                    }
                    engage();
                }
                if (this.ball.target == this) {
                    this.ball.placeAt(this.x - (Actor.sin((action + 2) * 32) >> 8), this.y - (Actor.cos((action + 2) * 32) >> 8));
                }
                // engage sets state 1 directly, so state 5 is restored here to let the lunge
                // finish its timer.
                super.state = 5;
                // The timer starts at 4 from lunge; when it ends the soldier keeps the ball in
                // state 1 or calls hit(7, 3) after a missed tackle.
                if (--this.timer <= 0) {
                    if (this.ball.target == this) {
                        super.state = 1;
                        break;
                    }
                    hit(7, 3);
                }
                break;

            case 6:
                steer();
                // Only slot 2 of the team with the ball walks to the ball; everyone else just
                // steers.
                if (( allies == game.ballTeam ) && (slot == 2)) {
                    // The stand point is 4 pixels beside the ball, on the side given by the sign
                    // of ball.x.
                    goalX = (this.ball.x <= 0 ? this.ball.x - 4 : this.ball.x + 4);
                    goalY = this.ball.y;
                    super.speedX = 0;
                    super.speedY = 0;
                    if (this.x > this.goalX + 2) {
                        super.speedX = -512;
                    }
                    if (this.x < this.goalX - 2) {
                        super.speedX = 512;
                    }
                    if (this.y > this.goalY + 2) {
                        super.speedY = -512;
                    }
                    if (this.y < this.goalY - 2) {
                        super.speedY = 512;
                    }
                    // Once no speed is needed the soldier snaps onto the spot, switches to state 7
                    // and records itself as game.lastSoldier.
                    if (super.speedX == 0 && super.speedY == 0) {
                        this.x = this.goalX;
                        this.y = this.goalY;

                        super.state = 7;
                        this.game.lastSoldier = this;
                    }
                }
                break;

            case 7:
                // State 7 sends the ball to nearestAlly at 256 plus 18 per pixel of distance,
                // plays effect 0 and then calls hit(6, 4).
                this.action = calcDirection(this.nearestAlly.x, this.nearestAlly.y);
                this.ball.chaseTarget(this.nearestAlly, 256 + this.game.distance( this.nearestAlly, this ) * 18 );
                this.game.playEffect(0);
                hit(6, 4);
                break;

            case 8:
                steer();
                // Same role as state 6 for slot 5, standing on the ball itself and calling move
                // before checking for a stop.
                if (( allies == game.ballTeam ) && (slot == 5)) {
                    goalX = this.ball.x;
                    goalY = this.ball.y;
                    super.speedX = 0;
                    super.speedY = 0;
                    if (this.x > this.goalX + 2) {
                        super.speedX = -512;
                    }
                    if (this.x < this.goalX - 2) {
                        super.speedX = 512;
                    }
                    if (this.y > this.goalY + 2) {
                        super.speedY = -512;
                    }
                    if (this.y < this.goalY - 2) {
                        super.speedY = 512;
                    }
                    super.move();
                    if (super.speedX == 0 && super.speedY == 0) {
                        this.x = this.goalX;
                        this.y = this.goalY;

                        super.state = 9;
                        this.game.lastSoldier = this;
                    }
                }
                break;

            case 9: {
                    // throw towards the centre of the nearer goal line
                    int i = game.baseX;
                    // The throw aims at baseX and y = 34 when the ball is in the upper half, 206
                    // otherwise.
                    int j = this.ball.y < 120 ? 240 / 7 : 240 - 240 / 7;
                    this.action = calcDirection(i, j);
                    // Fixed speed 180 * 24 = 4320 with a random spread of -7 to 7.
                    this.ball.launch( i, j, 180 * 24, this.game.random.nextInt() % 8 );
                    this.game.playEffect(0);
                    break;
                }

            case 20:
                this.goalX = game.baseX;
                this.goalY = 120;
                // Everyone gathers at baseX on the middle line, except the ball team's focusSlot,
                // which goes to y = 30.
                if (this.allies == this.game.ballTeam && this.slot == this.game.focusSlot) {
                    this.goalY = 240 / 8;
                }

                super.speedX = 0;
                super.speedY = 0;

                if (this.x > this.goalX + 1) {
                    super.speedX = -512;
                }
                if (this.x < this.goalX - 1) {
                    super.speedX = 512;
                }
                if (this.y > this.goalY + 1) {
                    super.speedY = -512;
                }
                if (this.y < this.goalY - 1) {
                    super.speedY = 512;
                }
                // Arrival here allows 2 pixels and snaps the soldier exactly onto the goal with no
                // speed.
                if (Math.abs(this.goalX - this.x) <= 2 && Math.abs(this.goalY - this.y) <= 2) {
                    this.arrived = true;
                    this.x = this.goalX;
                    this.y = this.goalY;
                    super.speedX = 0;
                    super.speedY = 0;
                }
                break;

            case 21:
                this.arrived = false;
                // Takes the ball, places it ahead and launches it toward baseX at y = 0 in the
                // same tick.
                this.ball.target = this;
                this.ball.placeAt(this.x - (Actor.sin((this.action + 2) * 32) >> 8), this.y - (Actor.cos((this.action + 2) * 32) >> 8));
                this.ball.launch(game.baseX, 0, 1280, 0);
                this.action = 0;
                break;

            default:
                break;
        }


        // Integration for every state; for states that also call move, both that call and this
        // step apply.
        super.fixedX += super.speedX;
        super.fixedY += super.speedY;
        this.x = super.fixedX >> 8;
        this.y = super.fixedY >> 8;

        // tick is reset here and incremented below, so the first update in a new state ends with
        // tick 1.
        if (prevState != super.state) {
            this.tick = 0;
        }

        // Once arrived in formation, the soldier faces 0 on side game.side and 4 otherwise.
        if (super.state == 4 && this.arrived) {
            if (game.side == this.team) {
                this.action = 0;
            } else {
                this.action = 4;
            }
        }


        // States 3 and 7 keep their facing; all others turn toward their movement.
        if (super.state != 3 && super.state != 7) {
            this.action = direction(this.action, prevX, prevY, this.x, this.y);
        }

        this.tick++;
    }

    /**
     * Player tick: like update but driven by the direction mx, my and the fire button, with
     * vibration feedback and only states 1, 2, 3, 5 and 21 handled.
     */
    public void act(Projectile ball, int mx, int my, boolean fire) {
        if ( this.ball == null) {
            this.ball = ball;
        }

        int prevX = this.x;
        int prevY = this.y;

        int prevState = super.state;

        switch (super.state) {
            case 1:
                // A pending turn forces a pass to allies[8], as in update, with a short vibration.
                if ( this.game.turnPending ) {
                    Bios.screen.vibrate( 50 );
                    this.ball.aimAt( allies[8], 1280, 0 );
                    calcDirection( allies[8].x, allies[8].y );
                    this.game.turnPending = false;
                    break;
                }
                // pick the pass target by facing direction
                if ( game.side == this.team ) {
                    // The two sides map facings to neighbours differently; a facing outside 0 to 7
                    // keeps the previous attackTarget. The neighbours come from rateTarget, so it
                    // must have run for this team before a pass.
                    switch ( this.action ) {
                        case 0:
                        case 1:
                        case 7:
                            this.attackTarget = this.upNeighbor;
                            break;
                        case 2:
                        case 3:
                            this.attackTarget = this.leftNeighbor;
                            break;
                        case 4:
                            this.attackTarget = this.downNeighbor;
                            break;
                        case 5:
                        case 6:
                            this.attackTarget = this.rightNeighbor;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch ( this.action ) {
                        case 0:
                            this.attackTarget = this.upNeighbor;
                            break;
                        case 1:
                        case 2:
                            this.attackTarget = this.leftNeighbor;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            this.attackTarget = this.downNeighbor;
                            break;
                        case 6:
                        case 7:
                            this.attackTarget = this.rightNeighbor;
                            break;
                        default:
                            break;
                    }
                }
                // Input moves the holder at 544 per tick, about 2.1 pixels per tick, a little
                // faster than 512.
                super.speedX = mx * 544;
                super.speedY = my * 544;
                super.move();
                if ( game.distance( this, this.ball ) > width ) {
                    super.state = 0;
                    break;
                }
                this.ball.target = this;
                this.ball.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 )  );

                // Fire shoots when within 60 pixels of its own edge and otherwise passes to
                // attackTarget.
                if ( fire ) {
                    if ( distanceToBase() < 240 / 4 ) {
                        if ( game.side == this.team ) {
                            Bios.screen.vibrate( 50 );
                            this.ball.launch( game.baseX, 0, 1536, 0 );
                            break;
                        }
                        Bios.screen.vibrate( 100 );
                        this.ball.launch( game.baseX, 240, 1536, 0 );
                        break;
                    }
                    Bios.screen.vibrate( 50 );
                    calcDirection( this.attackTarget.x, this.attackTarget.y );
                    // Player passes start at 512 instead of the AI's 256 and spread from -11 to
                    // 11.
                    this.ball.aimAt( this.attackTarget, 512 + game.distance( this.attackTarget, this ) * 18, game.random.nextInt() % 12 );
                }
                break;

            case 2:
                super.speedX = mx * 544;
                super.speedY = my * 544;
                super.move();

                // Player pickup radius is 8 pixels, wider than the AI's 4.
                if ( game.distance( this, this.ball ) <= 8 && this.ball.target == null ) {
                    engage();
                }
                if ( fire ) {
                    lunge();
                }
                break;

            case 3:
                if ( --this.timer <= 0 ) {
                    super.state = 0;
                }
                break;

            case 5:
                // Player tackles use margin as the reach and a fixed roll above 114 instead of
                // aggression.
                if ( this.game.distance(this, this.ball) <= margin && (this.game.random.nextInt() % 256) > 114 ) {
                    if (this.ball.target != null && this.ball.target != this ) {
                        this.ball.target.hit(10,1);
                        this.ball.target.speedX = 0;
                        this.ball.target.speedY = 0;
                    }
                    engage();
                    Bios.screen.vibrate( 75 );
                }
                if ( this.ball.target == this ) {
                    this.ball.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 ) );
                }

                super.state = 5;
                if ( --this.timer <= 0 ) {
                    if ( this.ball.target == this ) {
                        super.state = 1;
                        break;
                    }
                    // A missed player tackle returns to chasing in state 2 instead of calling hit.
                    super.state = 2;
                }
                break;

            case 21:
                this.arrived = false;
                this.ball.target = this;
                this.ball.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 ) );
                // Unlike update, the player must press fire before the ball is launched.
                if ( fire ) {
                    this.ball.launch( game.baseX, 0, 1280, 0 );
                    Bios.screen.vibrate( 50 );
                }
                this.action = 0;
                break;

            default:
                break;
        }

        super.fixedX += super.speedX;
        super.fixedY += super.speedY;
        this.x = super.fixedX >> 8;
        this.y = super.fixedY >> 8;

        if ( prevState != super.state ) {
            this.tick = 0; // reset tick for each state
        }

        // Only state 3 keeps its facing here.
        if ( super.state != 3 ) {
            this.action = direction( this.action, prevX, prevY, this.x, this.y );
        }

        this.tick++;
    }

    /**
     * Entering state 4 or 20 clears arrived so the walk starts over; other states are set as
     * given.
     */
    public void setState(int nextState) {
        switch (nextState) {
            case 4:
            case 20:
                this.arrived = false;
                break;
            default:
                break;
        }
        super.state = nextState;
    }


    /**
     * Aims along the angle to the ball and takes 3/4 of the sin and cos values as speed: (value >>
     * 2) * 768 >> 8. The timer of 4 gives four ticks in state 5.
     */
    public void lunge() {
        int angle = Actor.angleTo( this.ball.y - y, this.ball.x - this.x );
        super.speedX = (Actor.sin(angle)>>2)*768>>8;
        super.speedY = (Actor.cos(angle)>>2)*768>>8;
        this.timer = 4;
        setState( 5 );
    }

    /**
     * Distance in pixels to the soldier's own edge: y on side game.side, else 240 - y; rateTarget
     * measures the opposite distance.
     */
    public int distanceToBase() {
        if (game.side == this.team ) {
            return this.y;
        }
        return 240 - this.y;
    }

    /**
     * Facing from this soldier toward (x, y), with 0 passed as the starting action.
     */
    public int calcDirection(int x, int y) {
        return direction(0, this.x, this.y, x, y);
    }

    /**
     * Moves the soldier one pixel on each axis in turn, rates each spot, and keeps a step speed on
     * any axis where the rating beats power; a later probe on the same axis overrides an earlier
     * one. Position is restored and the last rating, from the original spot, is returned.
     */
    public int probeDirection() {
        // try a step in each direction and head where the rating rises
        super.speedX = 0;
        super.speedY = 0;
        int originalX = this.x;
        int originalY = this.y;
        this.x += 1;
        if (rateTarget( this ) > this.power ) {
            super.speedX = maxSpeed-32;
        }
        this.x -= 1;
        if (rateTarget( this ) > this.power ) {
            super.speedX = -maxSpeed-32;
        }
        this.y += 1;
        if (rateTarget( this ) > this.power ) {
            super.speedY = maxSpeed-32;
        }
        this.y -= 1;
        if (rateTarget( this ) > this.power ) {
            super.speedY = -maxSpeed-32;
        }
        int rating = rateTarget( this );
        this.x = originalX;
        this.y = originalY;
        return rating;
    }

    /**
     * Scans the first ten soldiers and keeps the highest power among those in state 0; with equal
     * power the lower index wins. At least one must be in state 0, since otherwise bestIndex stays
     * -1 and indexing allies with it throws ArrayIndexOutOfBoundsException.
     */
    public Soldier pickTarget(Soldier[] soldiers) {
        // strongest soldier that is in state 0
        int bestIndex = -1;
        int bestPower = -10000;
        for (int i = 0; i < 10; ++i) {
            if (soldiers[i].state == 0 && soldiers[i].power > bestPower) {
                bestPower = soldiers[i].power;
                bestIndex = i;
            }
        }
        return allies[bestIndex];
    }

    /**
     * Takes the ball unless a holder is mid-lunge in state 5: it sets state 1 directly, stops the
     * ball, puts it on this soldier's fixed position and gives its team possession.
     */
    public void engage() {
        if (ball.target == null || ball.target.state != 5)
        {
            super.state = 1;

            this.ball.speedX = 0;
            this.ball.altitude = 0;
            this.ball.speedY = 0;
            this.ball.fixedX = this.x << 8;
            this.ball.fixedY = this.y << 8;
            this.game.ballTeam = allies;
            this.ball.target = this;
        }
    }

    /**
     * Returns the distance to the ball when both gaps are under 48 pixels, else 10000 as a large
     * cost.
     */
    public int tryAttackCost() {
        if ( game.gapX(this, this.ball) < 48 && game.gap(this, this.ball) < 48 ) {
            return game.distance(this, this.ball);
        }
        return 10000; // out of range
    }
}
