public class Soldier extends Actor {

    public static int maxSpeed;
    public static int aggression;

    public int team;
    public int slot;

    public Soldier nearestFoe;

    public Soldier upNeighbor;
    public Soldier downNeighbor;
    public Soldier leftNeighbor;
    public Soldier rightNeighbor;
    public Soldier target;
    public int threat;

    public boolean arrived;

    public int power;
    public int goalX;
    public int goalY;
    public int homeX;
    public int homeY;
    public Soldier attackTarget;
    public int moveSpeed;
    public Projectile player;


    public Soldier(Game game, int slot, Projectile player) {
        super(12, 12);

        this.slot = slot;
        this.game = game;
        this.player = player;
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
        super.fixedX = this.x << 8;
        super.fixedY = this.y << 8;

    }

    public int rateTarget(Soldier other) {
        int score = 1000;
        // base scoring: distance between me and the enemy base
        int baseDistance;
        if (game.side == this.team ) {
            baseDistance = 240 - this.y;
        } else {
            baseDistance = this.y;
        }
        
        score += baseDistance * 3000 / 240 - game.distance(this,player) * 1000 / 240;
        
        int countdown = game.distance(foes[0], this);
        int baseLimit = game.distance(allies[0], this);
        if (baseLimit == 0) {
            baseLimit = 10000;
        }
        nearestFoe = allies[0];

        this.upNeighbor = allies[0];
        this.downNeighbor = allies[0];
        this.leftNeighbor = allies[0];
        this.rightNeighbor = allies[0];
        int upDistance = baseLimit;
        int downDistance = baseLimit;
        int leftDistance = baseLimit;
        int rightDistance = baseLimit;
        for (int i = 1; i < 10; ++i) {
            // enemy distance counts at most 96
            int foeRange = game.distance(foes[i], this);
            if (foeRange > 96) {
                foeRange = 96;
            }
            countdown = Math.min(foeRange, countdown);
            
            int allyRange = game.distance(allies[i], this);
            if (allyRange != 0 && allyRange < baseLimit) {
                baseLimit = allyRange;
                nearestFoe = allies[i];
            }
            if (allies == game.teamA && allies[i] != this) {
                if (allies[i].y < this.y - 12 && game.distance(this, allies[i]) < upDistance) {
                    upDistance = game.gap(this, allies[i]);
                    this.upNeighbor = allies[i];
                }
                if (allies[i].y > this.y + 12 && game.distance(this, allies[i]) < downDistance) {
                    downDistance = game.gap(this, allies[i]);
                    this.downNeighbor = allies[i];
                }
                if (allies[i].x < this.x - 12 && game.distance(this, allies[i]) < rightDistance) {
                    rightDistance = game.gap(this, allies[i]);
                    this.rightNeighbor = allies[i];
                }
                if (allies[i].x > this.x + 12 && game.distance(this, allies[i]) < leftDistance) {
                    leftDistance = game.gap(this, allies[i]);
                    this.leftNeighbor = allies[i];
                }
                if ( this.upNeighbor == allies[0] ) {
                    upNeighbor = downNeighbor;
                }
            }
        }
        int proximityLimit = countdown;
        // nearby enemies weigh less while holding the player
        if (super.state == 1) {
            proximityLimit = ( proximityLimit * 1000 ) / 240;
        } else {
            proximityLimit = ( proximityLimit * 3000 ) / (240 * 2);
        }
        score += proximityLimit;

        // small random factor
        return score + (game.random.nextInt() % 300);
    }

    public void steer() {
        if (( this.game.tick % 4 ) == (this.slot / 3)) {
            int miniFormation = 0;
            if (this.allies == this.game.selectedSoldier) {
                miniFormation = 72;
            }
            int playerYDiff = this.player.y;
            if (this.player.target != null && this.player.target instanceof Enemy ) {
                playerYDiff = 90;
            }
            if (this.game.side == this.team) {
                this.goalX = 180 - this.homeX
                        + (this.player.x - game.baseX >> 2);
                int bacterianterodiff = ( 240 - playerYDiff ) * 3 / 2;
                if (bacterianterodiff == 0) {
                    bacterianterodiff = 1;
                }
                if ( bacterianterodiff > 120 ) {
                    bacterianterodiff = 120;
                }
                if ( bacterianterodiff < 50 ) {
                    bacterianterodiff = 50;
                }
                this.goalY = 240 - this.homeY * (160 + miniFormation) / 100 * bacterianterodiff / 120;
            } else {
                this.goalX = this.homeX
                        + (this.player.x - game.baseX >> 2);
                int bacterianterodiff = playerYDiff * 3 / 2;
                if (bacterianterodiff == 0) {
                    bacterianterodiff = 1;
                }
                if ( bacterianterodiff > 120 ) {
                    bacterianterodiff = 120;
                }
                if ( bacterianterodiff < 50 ) {
                    bacterianterodiff = 50;
                }
                this.goalY = this.homeY * (160 + miniFormation) / 100 * bacterianterodiff / 120;
            }

            this.goalX = Math.max(margin, this.goalX);
            this.goalX = Math.min(180 - margin, this.goalX);
        }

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

    public void update() {
        int prevX = this.x;
        int prevY = this.y;

        int prevState = super.state;

        switch (super.state) {
            case 0:
                steer();
                break;

            case 1:
                if (this.game.turnPending) {
                    this.player.aimAt(allies[8], 1280, 0);
                    pathCostTo(allies[8].x, allies[8].y);
                    this.game.turnPending = false;
                    break;
                }
                if ( this.game.distance(this,this.player) > width) {
                    super.state = 0;
                    break;
                }
                this.player.target = this;
                this.player.placeAt(this.x - (Actor.sin((this.action + 2) * 32) >> 8), this.y - (Actor.cos((this.action + 2) * 32) >> 8));

                this.target = pickTarget(this.allies);
                this.threat = this.power;
                if (this.game.tick % 4 == 0)
                    this.threat = probeDirection();
                if (distanceToBase() < 240 / 4 ) {
                    this.threat += 200;
                }
                if (this.threat < this.target.power) {
                    this.action = pathCostTo(this.target.x, this.target.y);
                    this.player.aimAt(this.target, 256 + this.game.distance( this.target, this ) * 18, this.game.random.nextInt() % 16 );
                    break;
                }
                if (( this.game.random.nextInt() % 256 ) > ( 128 +  aggression )
                            && distanceToBase() < 240 / 4) {
                    if (game.side == this.team) {
                        this.player.launch(game.baseX, 0, 1280, 0);
                        this.action = 0;
                        break;
                    }
                    this.player.launch(game.baseX, 240, 1280, 0);
                    this.action = 4;
                }
                break;

            case 2:
                if (this.game.tick % 3 == 0) {
                    super.speedX = 0;
                    super.speedY = 0;
                    if (this.player.x < this.x - 2) {
                        super.speedX = -this.moveSpeed;
                    }
                    if (this.player.x > this.x + 2) {
                        super.speedX = this.moveSpeed;
                    }
                    if (this.player.y < this.y - 2) {
                        super.speedY = -this.moveSpeed;
                    }
                    if (this.player.y > this.y + 2) {
                        super.speedY = this.moveSpeed;
                    }
                    super.move();
                }
                if (game.distance(this, this.player) <= 4
                        && this.player.target == null) {
                    engage();
                    break;
                }
                if (game.distance(this, this.player) <= width * 2
                        && this.player.target != null
                        && this.player.target.allies == this.foes
                        && (this.game.random.nextInt() % 256) > (128 +  aggression)) {
                    lunge();
                }
                break;

            case 3:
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
                if (this.game.selectedSoldier == this.allies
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
                if (Math.abs(this.goalX - this.x) < 2 && Math.abs(this.goalY - this.y) < 2) {
                    this.arrived = true;
                }
                break;
            }

            case 5:
                if (this.game.distance(this, this.player) <= width && this.tick > 0
                        && (this.game.random.nextInt() % 256) > (128 +  aggression)) {
                    if (this.player.target != null && this.player.target != this) {
                        this.player.target.hit(10, 1);
                        this.player.target.speedX = 0;
                        this.player.target.speedY = 0;
                    }
                    engage();
                }
                if (this.player.target == this) {
                    this.player.placeAt(this.x - (Actor.sin((action + 2) * 32) >> 8), this.y - (Actor.cos((action + 2) * 32) >> 8));
                }
                super.state = 5;
                if (--this.timer <= 0) {
                    if (this.player.target == this) {
                        super.state = 1;
                        break;
                    }
                    hit(7, 3);
                }
                break;

            case 6:
                steer();
                if (( allies == game.selectedSoldier ) && (slot == 2)) {
                    goalX = (this.player.x <= 0 ? this.player.x - 4 : this.player.x + 4);
                    goalY = this.player.y;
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
                    if (super.speedX == 0 && super.speedY == 0) {
                        this.x = this.goalX;
                        this.y = this.goalY;

                        super.state = 7;
                        this.game.lastSoldier = this;
                    }
                }
                break;

            case 7:
                this.action = pathCostTo(this.nearestFoe.x, this.nearestFoe.y);
                this.player.chaseTarget(this.nearestFoe, 256 + this.game.distance( this.nearestFoe, this ) * 18 );
                this.game.playEffect(0);
                hit(6, 4);
                break;

            case 8:
                steer();
                if (( allies == game.selectedSoldier ) && (slot == 5)) {
                    goalX = this.player.x;
                    goalY = this.player.y;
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
                    int j = this.player.y < 120 ? 240 / 7 : 240 - 240 / 7;
                    this.action = pathCostTo(i, j);
                    this.player.launch( i, j, 180 * 24, this.game.random.nextInt() % 8 );
                    this.game.playEffect(0);
                    break;
                }

            case 20:
                this.goalX = game.baseX;
                this.goalY = 120;
                if (this.allies == this.game.selectedSoldier && this.slot == this.game.focusSlot) {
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
                this.player.target = this;
                this.player.placeAt(this.x - (Actor.sin((this.action + 2) * 32) >> 8), this.y - (Actor.cos((this.action + 2) * 32) >> 8));
                this.player.launch(game.baseX, 0, 1280, 0);
                this.action = 0;
                break;

            default:
                break;
        }


        super.fixedX += super.speedX;
        super.fixedY += super.speedY;
        this.x = super.fixedX >> 8;
        this.y = super.fixedY >> 8;

        if (prevState != super.state) {
            this.tick = 0;
        }

        if (super.state == 4 && this.arrived) {
            if (game.side == this.team) {
                this.action = 0;
            } else {
                this.action = 4;
            }
        }


        if (super.state != 3 && super.state != 7) {
            this.action = move(this.action, prevX, prevY, this.x, this.y);
        }

        this.tick++;
    }

    public void act(Projectile player, int mx, int my, boolean fire) {
        if ( this.player == null) {
            this.player = player;
        }

        int prevX = this.x;
        int prevY = this.y;

        int prevState = super.state;

        switch (super.state) {
            case 1:
                if ( this.game.turnPending ) {
                    Bios.screen.vibrate( 50 );
                    this.player.aimAt( allies[8], 1280, 0 );
                    pathCostTo( allies[8].x, allies[8].y );
                    this.game.turnPending = false;
                    break;
                }
                // pick the pass target by facing direction
                if ( game.side == this.team ) {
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
                super.speedX = mx * 544;
                super.speedY = my * 544;
                super.move();
                if ( game.distance( this, this.player ) > width ) {
                    super.state = 0;
                    break;
                }
                this.player.target = this;
                this.player.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 )  );

                if ( fire ) {
                    if ( distanceToBase() < 240 / 4 ) {
                        if ( game.side == this.team ) {
                            Bios.screen.vibrate( 50 );
                            this.player.launch( game.baseX, 0, 1536, 0 );
                            break;
                        }
                        Bios.screen.vibrate( 100 );
                        this.player.launch( game.baseX, 240, 1536, 0 );
                        break;
                    }
                    Bios.screen.vibrate( 50 );
                    pathCostTo( this.attackTarget.x, this.attackTarget.y );
                    this.player.aimAt( this.attackTarget, 512 + game.distance( this.attackTarget, this ) * 18, game.random.nextInt() % 12 );
                }
                break;

            case 2:
                super.speedX = mx * 544;
                super.speedY = my * 544;
                super.move();

                if ( game.distance( this, this.player ) <= 8 && this.player.target == null ) {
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
                if ( this.game.distance(this, this.player) <= margin && (this.game.random.nextInt() % 256) > 114 ) {
                    if (this.player.target != null && this.player.target != this ) {
                        this.player.target.hit(10,1);
                        this.player.target.speedX = 0;
                        this.player.target.speedY = 0;
                    }
                    engage();
                    Bios.screen.vibrate( 75 );
                }
                if ( this.player.target == this ) {
                    this.player.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 ) );
                }

                super.state = 5;
                if ( --this.timer <= 0 ) {
                    if ( this.player.target == this ) {
                        super.state = 1;
                        break;
                    }
                    super.state = 2;
                }
                break;

            case 21:
                this.arrived = false;
                this.player.target = this;
                this.player.placeAt( this.x - ( Actor.sin( ( this.action + 2 )*32 ) >> 8 ), this.y - ( Actor.cos( ( this.action + 2)*32 ) >> 8 ) );
                if ( fire ) {
                    this.player.launch( game.baseX, 0, 1280, 0 );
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

        if ( super.state != 3 ) {
            this.action = move( this.action, prevX, prevY, this.x, this.y );
        }

        this.tick++;
    }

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


    public void lunge() {
        int angle = Actor.angleTo( this.player.y - y, this.player.x - this.x );
        super.speedX = (Actor.sin(angle)>>2)*768>>8;
        super.speedY = (Actor.cos(angle)>>2)*768>>8;
        this.timer = 4;
        setState( 5 );
    }

    public int distanceToBase() {
        if (game.side == this.team ) {
            return this.y;
        }
        return 240 - this.y;
    }

    public int pathCostTo(int justX, int justY) {
        return move(0, this.x, this.y, justX, justY);
    }

    public int probeDirection() {
        // try a step in each direction and head where the rating rises
        super.speedX = 0;
        super.speedY = 0;
        int originalX = this.x;
        int originalY = this.y;
        this.x += 1;
        if (rateTarget( this ) > this.power ) {
            super.speedX = this.maxSpeed-32;
        }
        this.x -= 1;
        if (rateTarget( this ) > this.power ) {
            super.speedX = -this.maxSpeed-32;
        }
        this.y += 1;
        if (rateTarget( this ) > this.power ) {
            super.speedY = this.maxSpeed-32;
        }
        this.y -= 1;
        if (rateTarget( this ) > this.power ) {
            super.speedY = -this.maxSpeed-32;
        }
        int rating = rateTarget( this );
        this.x = originalX;
        this.y = originalY;
        return rating;
    }

    public Soldier pickTarget(Soldier[] soldiers) {
        // strongest soldier that is in state 0
        int bestIndex = -1;
        int bestI = -10000;
        for (int i = 0; i < 10; ++i) {
            if (soldiers[i].state == 0 && soldiers[i].power > bestI) {
                bestI = soldiers[i].power;
                bestIndex = i;
            }
        }
        return allies[bestIndex];
    }

    public void engage() {
        if (player.target == null || player.target.state != 5)
        {
            super.state = 1;

            this.player.speedX = 0;
            this.player.delay = 0;
            this.player.speedY = 0;
            this.player.fixedX = this.x << 8;
            this.player.fixedY = this.y << 8;
            this.game.selectedSoldier = allies;
            this.player.target = this;
        }
    }

    public int tryAttackCost() {
        if ( game.gapX(this, this.player) < 48 && game.gap(this, this.player) < 48 ) {
            return game.distance(this, this.player);
        }
        return 10000; // out of range
    }
}
