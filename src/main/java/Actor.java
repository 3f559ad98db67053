public class Actor {
    
    //Cuarto de onda del seno (parte entera), en 1/256 de vuelta y unidad 1024:
    public static final int[] QUARTER={0, 25, 50, 75, 100, 125, 150, 175, 199, 224, 248, 273, 297, 321, 344, 368,
        391, 414, 437, 460, 482, 504, 526, 547, 568, 589, 609, 629, 649, 668, 687, 706,
        724, 741, 758, 775, 791, 807, 822, 837, 851, 865, 878, 890, 903, 914, 925, 936,
        946, 955, 964, 972, 979, 986, 993, 999, 1004, 1008, 1012, 1016, 1019, 1021, 1022, 1023, 1024};
    
    //Dirección (0 arriba ... 7 arriba-izq) según el signo de cada eje:
    public static final int[] DIRECTIONS={7, 0, 1, 6, 0, 2, 5, 4, 3};
    
    public Game game;
    public int x, y;
    public int fixedX, fixedY;
    public int width, height;
    public int speedX, speedY;
    public int state, action, timer, tick, frame;
    public int margin=8;
    public Soldier[] allies, foes;
    
    public Actor(int width, int height)
    {this.width=width;
    this.height=height;
    }
    
    //Parte x de un paso en el ángulo a (0: derecha, 64: abajo):
    public static int sin(int a)
    {return cos(a+64);
    }
    
    //Parte y de un paso en el ángulo a:
    public static int cos(int a)
    {a&=255;
    
    // The mask folds any angle, negatives included, into 0..255, so -1 reads as 255. Each branch
    // reads the 65-entry table by the angle's distance from the nearest axis. sin(a) is cos(a+64),
    // so sin(0)=cos(64)=1024, a full step to the right.
    if(a<=64)
        return QUARTER[a];
    if(a<=128)
        return QUARTER[128-a];
    if(a<=192)
        return -QUARTER[a-128];
    return -QUARTER[256-a];
    }
    
    //Ángulo cuyo paso (sin, cos) apunta a lo largo de (dx, dy):
    public static int angleTo(int dy, int dx)
    {int best=0, max=Integer.MIN_VALUE, dot;
    
    // Tries all 256 angles and keeps the first one with the largest dot product, so (0, 0) gives
    // 0. dy comes first: angleTo(-30, 30) is 224, up-right. The products fit in an int only while
    // |dx| and |dy| stay below 2^20.
    for(int a=0; a<256; a++)
        {dot=dx*sin(a)+dy*cos(a);
        if(dot>max)
            {max=dot;
            best=a;
            }
        }
    
    return best;
    }
    
    public int direction(int dir, int fromX, int fromY, int toX, int toY)
    {int dx=toX-fromX, dy=toY-fromY;
    
    // With no displacement, a standing actor keeps facing where it was.
    if(dx==0&&dy==0)
        return dir;
    
    //Un eje cuenta si no es menos de la mitad del otro:
    int h=Math.abs(dx)*2<Math.abs(dy)?0:(dx>0?1:-1);
    int v=Math.abs(dy)*2<Math.abs(dx)?0:(dy>0?1:-1);
    
    // The row comes from the sign of y, which grows downward, and the column from the sign of x.
    // Example: dx=100, dy=20 gives h=1, v=0, index 5, direction 2 (right).
    return DIRECTIONS[(v+1)*3+h+1];
    }
    
    public void move()
    {//No dejar la cancha (x 0..180, y 0..240):
    // Only the speeds are trimmed, so the next step lands exactly on the edge; the position itself
    // is not changed here. Example: fixedX 256 (1 px) with speedX -512 becomes -256.
    if(fixedX+speedX<0)
        speedX=-fixedX;
    if(fixedX+speedX>(180<<8))
        speedX=(180<<8)-fixedX;
    if(fixedY+speedY<0)
        speedY=-fixedY;
    if(fixedY+speedY>(240<<8))
        speedY=(240<<8)-fixedY;
    }
    
    public void hit(int time, int frame)
    {state=3;
    timer=time;
    this.frame=frame;
    }
}
