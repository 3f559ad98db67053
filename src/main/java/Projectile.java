/**
 * Moves a small actor in 8.8 fixed point with friction and tracks a height arc. Each launching
 * method sets the velocity and sets fallSpeed to minus the speed. step then adds the velocity to
 * the fixed position, slows each axis by friction and updates altitude, which rises and then falls
 * back to zero.
 */
public class Projectile extends Actor
{public final int friction=36;
public Actor target;
public int altitude;
public int fallSpeed;

public Projectile(Game game)
{super(8, 8);

this.game=game;
}

public void placeAt(int col, int row)
{x=col;
y=row;
fixedX=col<<8;
fixedY=row<<8;

speedX=0;
speedY=0;

altitude=0;
}

/**
 * Speed is capped at 1280. Diagonal directions put half the speed on each axis, and straight up or
 * down use drift as the horizontal speed.
 */
public void setDirection(int dir, int speed, int drift)
{if(speed>1280)
    speed=1280;

switch(dir)
    {//Arriba
    case 0:
        speedX=drift;
        speedY=-speed;
        break;
    
    //Arriba-der
    case 1:
        speedX=(speed/2);
        speedY=-(speed/2);
        break;
    
    //Derecha
    case 2:
        speedX=speed;
        speedY=0;
        break;
    
    //Abajo-der
    case 3:
        speedX=(speed/2);
        speedY=(speed/2);
        break;
    
    //Abajo
    case 4:
        speedX=drift;
        speedY=speed;
        break;
    
    //Abajo-izq
    case 5:
        speedX=-(speed/2);
        speedY=(speed/2);
        break;
    
    //Izquierda
    case 6:
        speedX=-speed;
        speedY=0;
        break;
    
    //Arriba-izq
    case 7:
        speedX=-(speed/2);
        speedY=-(speed/2);
        break;
    }

//Si se había apuntado a un blanco, liberarlo:
if(target!=null)
    target.hit(6, 0);
target=null;

altitude=0;

fallSpeed=-speed;
}

/**
 * Aims from this actor's position toward (x, y), turned by offset; speed is capped at 1536.
 */
public void launch(int x, int y, int speed, int offset)
{if(speed>1536)
    speed=1536;
int tX, tY;

tX=x-this.x;
tY=y-this.y;

int dir=Actor.angleTo(tY, tX);
dir+=offset;

speedX=(Actor.sin(dir)>>2)*speed>>8;
speedY=(Actor.cos(dir)>>2)*speed>>8;

//Si se había apuntado a un blanco, liberarlo:
if(target!=null)
    target.hit(6, 0);
target=null;

altitude=0;

fallSpeed=-speed;

Bios.screen.playSound(3, 1);
}

public void aimAt(Soldier soldier, int speed, int offset)
{launch(soldier.x, soldier.y, speed, offset);

Bios.screen.playSound(3, 1);
}

public void chaseTarget(Soldier soldier, int speed)
{if(speed>1536)
    speed=1536;
int tX, tY;

tX=soldier.x-this.x;
tY=soldier.y-this.y;

int dir=Actor.angleTo(tY, tX);

speedX=(Actor.sin(dir)>>2)*speed>>8;
speedY=(Actor.cos(dir)>>2)*speed>>8;

target=null;

// Starts already in the air, unlike the other launches, and clears target without calling hit on
// it.
altitude=768;

fallSpeed=-speed;
}

public void step()
{frame++;

//Preparar el desplazamiento:
int oX, oY;

oX=x;
oY=y;

//Mover:
fixedX+=speedX;
fixedY+=speedY;

x=fixedX>>8;
y=fixedY>>8;

if(speedX>0)
    speedX-=friction;
if(speedX<0)
    speedX+=friction;

if(speedY>0)
    speedY-=friction;
if(speedY<0)
    speedY+=friction;

// Both axes stop together once both are below friction.
if(Math.abs(speedX)<friction&&Math.abs(speedY)<friction)
    {speedX=0;
    speedY=0;
    }

action=direction(action, oX, oY, x, y);

// With speed 1024, fallSpeed goes -768, -512, -256, 0, 256, so altitude goes 768, 1280, 1536,
// 1536, 1280 and then keeps falling until clamped at 0.
if(fallSpeed<1024)
    fallSpeed+=256;

altitude=Math.max(0, altitude-fallSpeed);
}
}
