import java.util.Random;

public class Game extends Bios {
    
    //Textos (índice en Textos.txt):
    public static final int T_LEVEL=0, T_SOUND=1, T_EXIT=2;
    
    //Ítems del menú principal:
    public static final int M_LEVEL=3, M_SOUND=4, M_EXIT=8;
    
    //Equipo B según el nivel (fácil, normal, difícil):
    public static final int[] SPEEDS={384, 480, 576};
    public static final int[] AGGRESSION={32, 0, -32};
    
    //Sin inicializadores: el hilo del juego empieza en el constructor de Bios.
    public Soldier[] teamA, teamB, selectedSoldier;
    public Soldier lastSoldier, activeSoldier;
    public Projectile ball;
    public Enemy[] keepers;
    public int side, tick, baseX, focusSlot, level;
    public boolean turnPending;
    public Random random;
    
    public void onInit()
    {random=new Random();
    baseX=90;
    setLevel(1);
    
    //La pelota, los equipos y los porteros:
    ball=new Projectile(this);
    teamA=new Soldier[10];
    teamB=new Soldier[10];
    for(int a=0; a<10; a++)
        {teamA[a]=new Soldier(this, a, ball);
        teamB[a]=new Soldier(this, a, ball);
        }
    keepers=new Enemy[]{new Enemy(this), new Enemy(this)};
    
    //Menú y logo:
    setMenuBounds(0, 0, screen.screenWidth, screen.screenHeight-10);
    backImage=screen.loadImage("/Fondo.png");
    startLogo(1, new int[]{0x000000}, 1500);
    }
    
    public void onFrame()
    {//Terminado el logo:
    showMainMenu();
    }
    
    public void showMainMenu()
    {resetMenu();
    addMenuItem(0, texts[T_LEVEL], M_LEVEL, level);
    addMenuItem(0, texts[T_SOUND], M_SOUND, ready?0:1);
    addItem(0, texts[T_EXIT], M_EXIT);
    selectFirst();
    
    finished=false;
    state=22;
    }
    
    public void onMenuChosen(int id)
    {switch(id)
        {case M_LEVEL:
            setLevel(getSelectedValue());
            break;
        
        case M_SOUND:
            ready=getSelectedValue()==0;
            break;
        
        case M_EXIT:
            stopped=true;
            break;
        
        default:
            break;
        }
    }
    
    public void setLevel(int value)
    {level=value;
    Soldier.maxSpeed=SPEEDS[level];
    Soldier.aggression=AGGRESSION[level];
    }
    
    public void playEffect(int i)
    {screen.playSound(i, 1);
    }
    
    public int distance(Actor a, Actor b)
    {return gapX(a, b)+gap(a, b);
    }
    
    public int gap(Actor a, Actor b)
    {return Math.abs(a.y-b.y);
    }
    
    public int gapX(Actor a, Actor b)
    {return Math.abs(a.x-b.x);
    }
}
