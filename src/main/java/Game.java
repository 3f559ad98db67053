import java.io.*;
import java.util.Random;
import javax.microedition.lcdui.*;

public class Game extends Bios {
    
    //Textos (índice en Textos.txt):
    public static final int T_LEVEL=0, T_SOUND=1, T_EXIT=2, T_PLAY=3, T_TEAMS=4, T_FULL_TIME=5, T_TOURNAMENT=6, T_ROUNDS=7, T_CHAMPIONS=8, T_OUT=9, T_PENALTIES=10,
        T_TEAM_NAME=11, T_ACCEPT=12, T_HELP=13, T_HELP_LINES=14, T_CREDITS=15, T_CREDITS_LINES=16;
    
    //Ítems del menú principal:
    public static final int M_PLAY=1, M_TOURNAMENT=2, M_LEVEL=3, M_SOUND=4, M_TEAM_NAME=5, M_HELP=6, M_CREDITS=7, M_EXIT=8;
    
    //Casa de cada soldado (x, y) en la mitad de arriba; el equipo A la ve reflejada:
    public static final int[] FORMATION={90, 24, 45, 30, 135, 30, 30, 58, 70, 52, 110, 52, 150, 58, 90, 80, 50, 90, 130, 90};
    public static final int KEEPER_Y=8;
    
    //Duración del partido en frames (90 minutos de 30 frames):
    public static final int MINUTE=30, MATCH_LENGTH=90*MINUTE;
    
    //Equipo B según el nivel (fácil, normal, difícil):
    public static final int[] SPEEDS={384, 480, 576};
    public static final int[] AGGRESSION={32, 0, -32};
    
    //Sin inicializadores: el hilo del juego empieza en el constructor de Bios.
    public Soldier[] teamA, teamB, ballTeam;
    public Soldier lastSoldier, activeSoldier;
    public Projectile ball;
    public Enemy[] keepers;
    public int side, tick, baseX, focusSlot, level;
    public boolean turnPending;
    public Random random;
    
    //Partido:
    public boolean playing, kickingOff;
    public int[] score;
    public int clock, rival;
    public String[] names;
    
    //Torneo y penales; afterPage: qué sigue a la página (0 menú, 1 partido, 2 ronda):
    public ShuffleTree tree;
    public boolean tournament, penalties;
    public int[] kicks, goals;
    public int afterPage;
    
    public void onInit()
    {random=new Random();
    baseX=90;
    // Level 1 is the middle of the 0..2 range that setLevel indexes.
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
    // names is the same array as texts[T_TEAMS], so renaming the player's team changes that text
    // too.
    names=texts[T_TEAMS];
    tree=new ShuffleTree(4);
    // The tree must exist first: its current contents are written out and stay if no record is
    // loaded.
    recordTournament(false);
    
    //Menú y logo:
    setMenuBounds(0, 0, screen.screenWidth, screen.screenHeight-10);
    backImage=screen.loadImage("/Fondo.png");
    startLogo(1, new int[]{0x000000}, 1500);
    }
    
    public void onFrame()
    {//Terminado el logo:
    if(!playing)
        showMainMenu();
    //El botón izquierdo deja el partido:
    else if(curSoftAction==-1&&prevSoftAction!=-1)
        {playing=false;
        showMainMenu();
        }
    else if(kickingOff)
        walkOn();
    else if(penalties)
        penaltyFrame();
    else
        playFrame();
    }
    
    public void showMainMenu()
    {resetMenu();
    addItem(0, texts[T_PLAY], M_PLAY);
    addItem(0, texts[T_TOURNAMENT], M_TOURNAMENT);
    addMenuItem(0, texts[T_LEVEL], M_LEVEL, level);
    // Value 0 means sound on, matching the check under M_SOUND.
    addMenuItem(0, texts[T_SOUND], M_SOUND, soundOn?0:1);
    addItem(0, texts[T_TEAM_NAME], M_TEAM_NAME);
    addItem(0, texts[T_HELP], M_HELP);
    addItem(0, texts[T_CREDITS], M_CREDITS);
    addItem(0, texts[T_EXIT], M_EXIT);
    selectFirst();
    
    finished=false;
    state=22;
    }
    
    public void onMenuChosen(int id)
    {switch(id)
        {case M_PLAY:
            tournament=false;
            // Gives 1..7, never 0, which is the player's own team.
            startMatch(1+random.nextInt(7));
            break;
        
        case M_TOURNAMENT:
            tournament=true;
            showRound();
            break;
        
        case M_TEAM_NAME:
            askTeamName();
            break;
        
        case M_HELP:
            showPage(texts[T_HELP_LINES], 0);
            break;
        
        //Los créditos suben desde abajo hasta salir por arriba:
        case M_CREDITS:
            showPage(texts[T_CREDITS_LINES], 0);
            menuMode=2;
            // The credits start just below the visible area; scrollMax sums the fifth layout
            // column over all lines.
            scrollY=menuHeight;
            scrollMax=0;
            for(int a=0; a<menuLayout.length; a++)
                scrollMax+=menuLayout[a][4];
            break;
        
        //Fuego en los créditos:
        case -3:
            showMainMenu();
            break;
        
        //Fin de una página:
        case -2:
            // afterPage 1: the opponent is the team paired with team 0 in the current round.
            if(afterPage==1)
                startMatch(tree.findPair(0));
            else if(afterPage==2)
                showRound();
            else
                showMainMenu();
            break;
        
        case M_LEVEL:
            setLevel(getSelectedValue());
            break;
        
        case M_SOUND:
            soundOn=getSelectedValue()==0;
            break;
        
        case M_EXIT:
            stopped=true;
            break;
        
        default:
            break;
        }
    }
    
    public void askTeamName()
    {Form form=new Form(texts[T_TEAM_NAME][0]);
    // Pre-filled with the current name, at most 16 characters.
    inputField=new TextField(texts[T_TEAM_NAME][0], names[0], 16, TextField.ANY);
    commandLabel=texts[T_ACCEPT][0];
    form.append(inputField);
    form.addCommand(new Command(commandLabel, Command.OK, 1));
    form.setCommandListener(this);
    Display.getDisplay(this).setCurrent(form);
    }
    
    //Un texto vacío deja el nombre de antes:
    public void onTextEntered(String text)
    {if(text.length()>0)
        names[0]=text;
    menuDirty=true;
    }
    
    public void showPage(String[] lines, int next)
    {afterPage=next;
    resetMenu();
    addLines(0, lines);
    showScrollMenu();
    
    finished=false;
    state=22;
    }
    
    public void startMatch(int rival)
    {this.rival=rival;
    // Fresh counters each match; kicks and goals stay 0 unless a shootout follows.
    score=new int[2];
    kicks=new int[2];
    goals=new int[2];
    clock=0;
    penalties=false;
    playing=true;
    finished=true;
    
    // The player's team always takes the first kick-off.
    kickOff(teamA);
    }
    
    //Todos a sus casas; team saca del centro:
    public void kickOff(Soldier[] team)
    {ballTeam=team;
    ball.placeAt(baseX, 120);
    // Nobody holds the ball during the walk-on.
    ball.target=null;
    activeSoldier=null;
    
    for(int a=0; a<10; a++)
        {teamA[a].spawn(FORMATION[a*2], FORMATION[a*2+1], 0);
        teamB[a].spawn(FORMATION[a*2], FORMATION[a*2+1], 1);
        }
    for(int a=0; a<2; a++)
        {keepers[a].spawn(baseX, KEEPER_Y, a, 0);
        keepers[a].state=0;
        }
    
    kickingOff=true;
    playEffect(0);
    }
    
    public void walkOn()
    {boolean all=true;
    
    for(int a=0; a<10; a++)
        {teamA[a].update();
        teamB[a].update();
        // The kick-off waits for all 20 soldiers; the keepers are not counted.
        all&=teamA[a].arrived&&teamB[a].arrived;
        }
    
    //Llegaron todos: el 9 toca para el 8.
    if(all)
        {for(int a=0; a<10; a++)
            {teamA[a].setState(0);
            teamB[a].setState(0);
            }
        ballTeam[9].engage();
        turnPending=true;
        kickingOff=false;
        }
    }
    
    public void playFrame()
    {int a;
    
    for(a=0; a<10; a++)
        {teamA[a].power=teamA[a].rateTarget(teamA[a]);
        teamB[a].power=teamB[a].rateTarget(teamB[a]);
        }
    
    //Un perseguidor por equipo; el jugador mueve al suyo o a quien tenga la pelota:
    activeSoldier=pickChaser(teamA);
    pickChaser(teamB);
    // The holder overrides the chaser only for team A, and only in state 1.
    if(ball.target instanceof Soldier&&ball.target.allies==teamA&&ball.target.state==1)
        activeSoldier=(Soldier)ball.target;
    
    //Un portero con la pelota deja a todos sin control:
    keepers[0].update(ball);
    keepers[1].update(ball);
    
    // Team A's active soldier follows the keys and kicks only on the frame the fire action starts.
    // Everyone else moves on their own.
    for(a=0; a<10; a++)
        {if(teamA[a]==activeSoldier)
            teamA[a].act(ball, curDirX, curDirY, curSoftAction==2&&prevSoftAction!=2);
        else
            teamA[a].update();
        teamB[a].update();
        }
    
    //El que saca llegó a la pelota: es suya, y los demás vuelven a jugar.
    if(lastSoldier!=null)
        {ball.target=lastSoldier;
        for(a=0; a<10; a++)
            {if(teamA[a]!=lastSoldier)
                teamA[a].setState(0);
            if(teamB[a]!=lastSoldier)
                teamB[a].setState(0);
            }
        lastSoldier=null;
        }
    ball.step();
    
    tick++;
    // On the frame the clock reaches MATCH_LENGTH the match ends, and checkBall is skipped.
    if(++clock>=MATCH_LENGTH)
        endMatch();
    else
        checkBall();
    }
    
    //El de menor tryAttackCost() (o el más cercano si nadie está a tiro), salvo si su equipo tiene la pelota:
    public Soldier pickChaser(Soldier[] team)
    {Soldier best=null;
    int a, cost, min=0;
    
    // Last frame's chaser is released first, so every soldier competes again.
    for(a=0; a<10; a++)
        {if(team[a].state==2)
            team[a].setState(0);
        
        cost=team[a].tryAttackCost();
        // Out-of-reach soldiers cost 10000 plus their Manhattan distance, so the nearest of them
        // wins. Ties go to the lower slot.
        if(cost==10000)
            cost+=distance(team[a], ball);
        if(team[a].state==0&&(best==null||cost<min))
            {best=team[a];
            min=cost;
            }
        }
    
    // A team holding the ball gets no chaser; its old chaser was already set back to 0 above.
    if(best==null||ball.target!=null&&ball.target.allies==team)
        return null;
    best.setState(2);
    return best;
    }
    
    public void checkBall()
    {//Gol: sobre la línea de fondo entre los postes; saca el equipo que lo recibió.
    // Checked first, so a ball over the line between the posts never becomes a corner. With baseX
    // 90, x 75..105 scores. A goal at the top counts for team A, and team B kicks off.
    if((ball.y<0||ball.y>240)&&Math.abs(ball.x-baseX)<16)
        {score[ball.y<0?0:1]++;
        playEffect(1);
        kickOff(ball.y<0?teamB:teamA);
        }
    //Por la banda: saque de banda del otro equipo.
    else if(ball.x<0||ball.x>180)
        {ballTeam=ballTeam==teamA?teamB:teamA;
        restart(ball.x<0?0:180, ball.y, 6);
        }
    //Por el fondo: córner si la tocó último el que defiende, si no saque de puerta.
    else if(ball.y<0&&ballTeam==teamB||ball.y>240&&ballTeam==teamA)
        {ballTeam=ball.y<0?teamA:teamB;
        // The corner is taken from the nearer corner, x 0 or 180.
        restart(ball.x<baseX?0:180, ball.y, 8);
        }
    else if(ball.y<0||ball.y>240)
        keepers[ball.y<0?1:0].grab();
    }
    
    //Pelota parada (en la línea o en el punto penal); todos al estado de la jugada:
    public void restart(int x, int y, int state)
    {ball.placeAt(x, Math.min(240, Math.max(0, y)));
    ball.target=null;
    for(int a=0; a<10; a++)
        {teamA[a].setState(state);
        teamB[a].setState(state);
        }
    }
    
    public void endMatch()
    {//Empate en el torneo: penales.
    // The early return keeps playing true, so the shootout runs as part of the match.
    if(tournament&&score[0]==score[1]&&!penalties)
        {penalties=true;
        penalty(teamA);
        return;
        }
    
    playing=false;
    playEffect(2);
    String[] lines={texts[T_FULL_TIME][0], names[0]+" "+score[0]+" - "+score[1]+" "+names[rival], "", ""};
    if(kicks[0]>0)
        lines[2]=texts[T_PENALTIES][0]+" "+goals[0]+" - "+goals[1];
    
    //En el torneo: los demás pares al azar, el nuestro según el resultado.
    int next=0;
    if(tournament)
        {boolean won=score[0]+goals[0]>score[1]+goals[1];
        tree.randomizeFlags();
        tree.setFlag(0, won?4:-1);
        tree.collapseLevel();
        if(won&&tree.level>0)
            next=2;
        else
            {lines[3]=texts[won?T_CHAMPIONS:T_OUT][0];
            // After winning it all or going out, the tree starts over, and recordTournament then
            // saves the fresh tree.
            tree=new ShuffleTree(4);
            }
        recordTournament(true);
        }
    showPage(lines, next);
    }
    
    //Los pares de la ronda; después, nuestro partido:
    public void showRound()
    {int[] teams=tree.values[tree.level];
    String[] lines=new String[1+teams.length/2];
    
    // Needs tree.level of at least 1; the title is texts[T_ROUNDS] at level-1.
    lines[0]=texts[T_ROUNDS][tree.level-1];
    for(int a=0; a<teams.length; a+=2)
        lines[1+a/2]=names[teams[a]]+" - "+names[teams[a+1]];
    showPage(lines, 1);
    }
    
    //Guarda el árbol en el registro, o lo carga de él (si no hay registro, queda el actual):
    public void recordTournament(boolean save)
    {ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    tree.save(new DataOutputStream(bytes));
    saveData=bytes.toByteArray();
    saveRecord(save);
    // Reloaded from saveData, which holds either the stored record or, if there is none, the
    // current tree.
    tree.load(new DataInputStream(new ByteArrayInputStream(saveData)));
    }
    
    //Un penal de team: su pateador (9, 8, 7...) al punto, los demás al centro, el portero rival a su arco.
    public void penalty(Soldier[] team)
    {ballTeam=team;
    // Kicks 0, 1, 2 give slots 9, 8, 7; after ten kicks the order starts again at 9.
    focusSlot=9-kicks[team==teamA?0:1]%10;
    // 240/8 is 30, the spot in front of the top goal; every kick is taken there.
    restart(baseX, 240/8, 20);
    keepers[0].state=20;
    keepers[1].state=20;
    playEffect(0);
    }
    
    public void penaltyFrame()
    {Soldier taker=ballTeam[focusSlot];
    Enemy keeper=keepers[ballTeam==teamA?1:0];
    
    keepers[0].update(ball);
    keepers[1].update(ball);
    // Team A's taker can only fire; direction keys are ignored.
    for(int a=0; a<10; a++)
        {if(teamA[a]==taker&&taker.state==21)
            taker.act(ball, 0, 0, curSoftAction==2&&prevSoftAction!=2);
        else
            teamA[a].update();
        teamB[a].update();
        }
    ball.step();
    tick++;
    
    //Listos el pateador y el portero: a patear.
    if(taker.state==20&&taker.arrived&&keeper.x==keeper.postX&&keeper.y==keeper.postY)
        taker.setState(21);
    //Pateado: gol entre los postes; atajado (la pelota queda en manos del portero), parado o afuera es errado.
    else if(ball.y<0&&Math.abs(ball.x-baseX)<16)
        endKick(taker, true);
    else if(taker.state!=20&&taker.state!=21&&(ball.target==keeper||ball.speedY==0||ball.y<0||ball.x<0||ball.x>180))
        endKick(taker, false);
    }
    
    //Cinco cada uno y luego muerte súbita: termina cuando a uno ya no le alcanzan los que le quedan.
    public void endKick(Soldier taker, boolean goal)
    {int t=taker.allies==teamA?0:1;
    kicks[t]++;
    if(goal)
        {goals[t]++;
        playEffect(1);
        }
    
    // Example: after 3 kicks each at 3-0, team B has 2 left and can reach at most 2, so the
    // shootout ends. After 5 each, the other team's count sets the limit, giving one kick at a
    // time of sudden death.
    if(goals[0]+kicksLeft(0)<goals[1]||goals[1]+kicksLeft(1)<goals[0])
        endMatch();
    else
        penalty(t==0?teamB:teamA);
    }
    
    /**
     * Never negative: at least 5 kicks, or as many as the other team has taken.
     */
    public int kicksLeft(int t)
    {return Math.max(0, Math.max(5, kicks[1-t])-kicks[t]);
    }
    
    public void setLevel(int value)
    {level=value;
    // level must be 0..2 to index SPEEDS and AGGRESSION; both values are static and shared.
    Soldier.maxSpeed=SPEEDS[level];
    Soldier.aggression=AGGRESSION[level];
    }
    
    public void playEffect(int i)
    {screen.playSound(i, 1);
    }
    
    /**
     * Manhattan distance: (0,0) to (3,4) is 7.
     */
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
