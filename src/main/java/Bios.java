/*
 * Runs a MIDlet's game loop on its own thread and gives a game subclass shared services: resource
 * loading, text-table parsing, a pseudo-random source, a logo sequence, text menus and
 * record-store saving. The constructor creates the BaseScreen and starts the thread. run loads
 * texts, sets up the screen and calls the init hook, then repeats one frame about every 60 ms
 * until stopped. Each frame takes a snapshot of key state from the screen, lets the screen idle,
 * sends control by state to the game hook, the logo sequence or the menu, and requests a repaint.
 * Menu building, showing, navigation and painting all share the menu fields below.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Bios extends MIDlet implements Runnable, CommandListener {

    public Thread loopThread;
    public static BaseScreen screen;
    /**
     * stopped ends the loop in run; while paused is set, the loop skips all frame work.
     */
    public volatile boolean running=false, stopped=false, paused=false;
    public long frameStart;
    public int frameDelay;
    public static int keyIndex=0;
    /**
     * State for nextRandom; each call mixes one entry with its neighbour, so every result depends
     * on all calls made before it, including those from ShuffleTree.
     */
    public static int[] randomKeys={440777937, 1385877358, -210086711, 541049956, 838251821};
    
    public int state=0; //0: juego, 11: logo, 22: menú
    public boolean soundOn=true;
    
    /**
     * Snapshots filled by saveState each frame; comparing cur with prev detects a change since the
     * previous frame, such as a fresh key press.
     */
    public int curSoftAction, curDirX, curDirY, curKeyCode, curLastKey;
    public int prevSoftAction, prevDirX, prevDirY, prevKeyCode, prevLastKey;
    public boolean visible=true;
    public String[][] texts;
    
    //Logo:
    public int logoCount=0;
    public int logoIndex=0;
    /**
     * Background ids shown in order by updateLogo; it needs at least logoCount entries.
     */
    public int[] logoIds;
    public int logoDelay;
    public long logoTime;
    public boolean done;
    /**
     * When set, updateMenu returns true and updateState goes back to state 0.
     */
    public boolean finished;
    public Image backImage;
    
    //Menú:
    public boolean menuReady=false, menuDirty=false;
    /**
     * menuMode 3 is a one-row selector, 2 an auto-scrolling list and 4 a paged list; paintMenu
     * draws nothing for other values.
     */
    public int menuMode, menuSelected;
    public int menuResult, menuX, menuY, menuWidth, menuHeight;
    public int scrollY, scrollMax, scrollStart, visibleCount;
    public Font font;
    public String[][] menuItems;
    /**
     * Parallel to menuItems, one row per menu entry, laid out as listed in addMenuItem.
     */
    public int[][] menuLayout;
    
    //Prompt:
    public static TextField inputField;
    public static String commandLabel;
    
    //Save data:
    public byte[] saveData;
    
    /**
     * Builds the screen and starts the loop thread during construction, before startApp; the cast
     * to Game means the MIDlet instance must be a Game.
     */
    public Bios()
    {super();
    
    System.gc();
    
    //Create the screen:
    screen=new BaseScreen((Game)this);
    
    System.gc();
    
    Display.getDisplay(this).setCurrent(screen);
    
    loopThread=new Thread(this);
    
    System.gc();
    
    loopThread.start();
    }

    public void startApp() 
    {Display.getDisplay(this).setCurrent(screen);
    
    paused=false;
    running=true;
    }

    public void pauseApp() 
    {paused=true;
    }

    /**
     * Setting stopped lets the loop in run exit; run also calls destroyApp(true) after cleanup.
     */
    public void destroyApp(boolean unconditional) 
    {stopped=true;
    
    //Game event:
    stopAll();
    
    notifyDestroyed();
    }
    
    public void run()
    {System.gc();
    
    //Load the texts:
    loadTexts();
    
    System.gc();
    
    //Set up the screen:
    screen.setup();
    
    //Perform any remaining initialization:
    System.gc();
    
    // onInit runs only after the texts are loaded and the screen is set up, so the hook can use
    // both.
    init();
    
    System.gc();
    
    //Start the loop:
    while (!stopped)
        {if(!paused)
            {frameStart=System.currentTimeMillis(); //Guardar el tiempo en que se inicia el frame
            
            //Grab the current key states:
            saveState();
            
            //Process the frame:
            screen.idle();
            
            //Update the state:
            updateState();
            
            //Paint to screen buffer:
            screen.requestRepaint();
            
            //Sleep in time to keep the frame rate:
            frameDelay=60-(int)(System.currentTimeMillis()-frameStart);
            // The frame budget is 60 ms: a frame that took 45 ms sleeps 15 ms, and one that took
            // 70 ms still sleeps 1 ms so the thread always yields.
            if(frameDelay<1) frameDelay=1;
            try
                {Thread.sleep(frameDelay);
                }
            catch (Exception ex)
                {}
            }
        }
    
    //Stop all sounds:
    screen.stopSounds();
    
    //Clean up:
    cleanup();
    
    //Free resources:
    destroyApp(true);
    }
    
    /**
     * Returns a value from 0 to limit-1 for a positive limit by scaling an 8-bit slice of one key
     * by limit/256; for example, slice 128 and limit 10 give 1280>>8 = 5. keyIndex is reset to 0
     * after passing 23, so the shift stays in 0..23.
     */
    public static int nextRandom(int limit)
    {randomKeys[keyIndex%5]^=randomKeys[(++keyIndex)%5];
    if(keyIndex>23) keyIndex=0;
    
    return (((randomKeys[keyIndex%5]>>keyIndex)&255)*limit)>>8;
    }
    
    /**
     * Reads the whole resource in two passes because the size is not known in advance. The first
     * pass counts bytes through a 1 KB buffer, so a 2500-byte file counts 1024+1024+452. The
     * second pass reopens the resource and reads into an array of exactly that size. Exceptions
     * are swallowed, and the array is returned as it stands.
     */
    public byte[] readResource(String name)
    {System.gc();
    
    //Obtener el stream del archivo:
    InputStream stream=getClass().getResourceAsStream(name);
    byte[] content=new byte[1024];
    int bytes, pos=0;
    
    //Buscar el tamaño total del archivo:
    try
        {while((bytes=stream.read(content, 0, content.length))>0)
            pos+=bytes;
        System.gc();
        content=new byte[pos];
        
        stream=getClass().getResourceAsStream(name);
        pos=stream.read(content, 0, content.length);
        // read can return fewer bytes than requested, so reading repeats until the array is full.
        while(pos<content.length)
            pos+=stream.read(content, pos, content.length-pos);
        stream.close();
        }
    catch(Exception ex)
        {}
    
    System.gc();
    
    //Entregar el resultado:
    return content;
    }
    
    /**
     * Copies the resource into a buffer the caller sizes, using one read call of at most
     * target.length bytes; exceptions are ignored.
     */
    public void readResourceInto(byte[] target, String name)
    {System.gc();

    //Obtener el stream del archivo:
    InputStream stream=getClass().getResourceAsStream(name);
    
    //Copiar el archivo:
    try
        {stream.read(target, 0, target.length);
        stream.close();
        }
    catch(Exception ex)
        {}
    
    System.gc();
    }
    
    /**
     * Parses a text table into rows of strings. A lone text ends at a control byte, '|' or '}' and
     * becomes a one-string row; a {...} block becomes one row holding each text inside it. The
     * first pass stores (start, length) pairs in position and counts rows in r. Each block gets a
     * header slot that every text in it decrements, so the header ends as minus the block's size.
     * Example: "{A|B}" gives header -2, then pairs (1,1) and (3,1), so the row is {"A","B"}.
     */
    public String[][] parseTexts(byte[] content)
    {int r=0, a=0, b, i;

    //Identificar las posiciones de los textos:
    short[] position=new short[1024];
    boolean inValue=false, inGroup=false, nuevo=true;
    int value=0, group=0;
    for(a=0; a<content.length; a++)
        {if(inValue)
            {if(content[a]=='}')
                {inGroup=false;
                inValue=true;
                }
            
            // Bytes are signed, so the >=0 test keeps bytes above 127 inside a text.
            if(content[a]<' '&&content[a]>=0
              ||content[a]=='|'
              ||content[a]=='}'
            )
                {position[value+1]=(short)(a-position[value]);
                value+=2;
                inValue=false;
                }
            }
        else
            {if(content[a]=='}')
                inGroup=false;
            else if(content[a]=='{')
                {group=value;
                position[value++]=0;
                inGroup=true;
                inValue=false;
                ++r;
                }
            else if(inGroup&&content[a]=='\n')
                {if(nuevo)
                    nuevo=false;
                else
                    {//Registrar una línea vacía:
                    // Inside a block, a newline seen while nuevo is false records an entry of
                    // length 1 at that newline. nuevo turns true when a text starts, so the first
                    // newline after a text is skipped.
                    position[value++]=(short)a;
                    position[value++]=1;
                    
                    //Contar el texto o aumentar el tamaño del grupo:
                    if(!inGroup)
                        ++r;
                    else
                        --position[group];
                    }
                }
            else if(content[a]>=' ')
                {inValue=true;
                
                //Registrar el principio del siguiente texto:
                position[value]=(short)a;
                
                //Contar el texto o aumentar el tamaño del grupo:
                if(!inGroup)
                    ++r;
                else
                    --position[group];
                
                nuevo=true;
                }
            }
        }
    
    //Crear el arreglo de textos:
    String[][] t=new String[r][];
    int index=0;
    for(a=0; a<r; a++)
        {//Identificar el tamaño del grupo:
        // A negative slot is a block header holding minus the block's size and is stepped past. A
        // non-negative slot is the start offset of a lone text, which gives a one-string row.
        b=position[index];
        if(b<0)
            {b*=-1;
            ++index;
            }
        else
            b=1;
        
        //Aprovisionar el espacio necesario:
        t[a]=new String[b];
        
        //Llenar el arreglo:
        for(i=0; i<b; i++)
            {t[a][i]=new String(content, position[index++], position[index++]);
            }
        }
    
    //Entregar el resultado:
    return t;
    }
    
    /**
     * Must run once per frame before the frame's logic, because updateMenu compares the two
     * snapshots.
     */
    public void saveState()
    {prevSoftAction=curSoftAction;
    prevDirX=curDirX;
    prevDirY=curDirY;
    prevKeyCode=curKeyCode;
    prevLastKey=curLastKey;
    
    curSoftAction=screen.softAction;
    curDirX=screen.dirX;
    curDirY=screen.dirY;
    curKeyCode=screen.keyCode;
    curLastKey=screen.lastKey;
    }
    
    /**
     * Texts are parsed before onLoad, so the hook can read texts.
     */
    public void loadTexts()
    {texts=parseTexts(readResource("/Textos.txt"));
    
    //Evento de juego:
    onLoad();
    }
    
    public void init()
    {//Evento de juego:
    onInit();
    }
    
    public void cleanup()
    {//Eventos de juego:
    stopAll();
    
    releaseResources();
    }
    
    /**
     * The logo and menu updaters return true when done, which drops back to state 0; any other
     * state does nothing each frame.
     */
    public void updateState()
    {switch(state)
        {case 0:
            //Evento de juego:
            onFrame();
            break;
        
        case 11 ://Logo
            if(updateLogo())
                state=0;
            break;
            
        case 22 ://Menú
            if(updateMenu())
                state=0;
            break;
            
        default:
            break;
        }
    }
    
    /**
     * logoTime starts one delay in the past, so the first image appears on the first update
     * without waiting.
     */
    public void startLogo(int count, int[] ids, int delay)
    {logoCount=count;
    logoIndex=0;
    logoIds=ids;
    logoDelay=delay;
    logoTime=System.currentTimeMillis()-logoDelay;
    state=11;
    }
    
    /**
     * Returns true only after logoCount images have been shown and the last has stayed for
     * logoDelay ms. Each step sets the background from logoIds and loads /LogoN.png, with N equal
     * to logoIndex, into the screen's pendingImage.
     */
    public boolean updateLogo()
    {//Esperar el tiempo estipulado:
    if(System.currentTimeMillis()-logoTime<logoDelay)
        {
        return false;
        }
    
    //Verificar si ya se acabó:
    if(logoIndex==logoCount)
        return true;
    
    screen.setBackground(logoIds[logoIndex]);
    screen.pendingImage=screen.loadImage("/Logo"+logoIndex+".png");
    
    ++logoIndex;
    logoTime=System.currentTimeMillis();
        
    return false;
    }
    
    /**
     * A newly pressed soft action of -1 in mode 2 or 4 reports -2. Otherwise navigate gets the new
     * vertical value if it changed, else the new horizontal value if that changed, else 0. Select
     * means a positive soft action that changed this frame, and a true result reports menuResult.
     */
    public boolean updateMenu()
    {//Evaluar los botones:
    if((menuMode==2||menuMode==4)&&curSoftAction==-1&&curSoftAction!=prevSoftAction)
        onMenuChosen(-2);
    else if(navigate(curDirY!=prevDirY?curDirY:(curDirX!=prevDirX?curDirX:0), curSoftAction!=prevSoftAction&&curSoftAction>0))
        onMenuChosen(menuResult);
    
    //Verificar si ya se acabó:
    if(finished)
        return true;

    //¿Se requiere otro dibujado?
    if(menuDirty)
        {screen.ready=true;
        }
    done=true;
        
    return false;
    }
    
    public void setMenuBounds(int x, int y, int width, int height)
    {menuX=x;
    menuY=y;
    menuWidth=width;
    menuHeight=height;
    }
    
    public void resetMenu()
    {menuReady=false;
    menuDirty=false;
    menuItems=null;
    menuLayout=null;
    menuSelected=0;
    }
    
    /**
     * Text wider than menuWidth is split by wrapText, and each piece is added as its own entry;
     * every entry gets id 0 and option index 0.
     */
    public void addLine(int fontID, String item)
    {Font f=getFont(fontID);
    String[] s2;
    
    if(f.stringWidth(item)>menuWidth)
        {s2=wrapText(fontID, item);
        for(int a=0; a<s2.length; a++)
            addMenuItem(fontID, new String[]{s2[a]}, 0, 0);
        }
    else
        addMenuItem(fontID, new String[]{item}, 0, 0);
    }
    
    public void addLines(int fontID, String[] items)
    {for(int a=0; a<items.length; a++)
        addLine(fontID, items[a]);
    }
    
    /**
     * Only items[0] is stored; id is what navigate later puts in menuResult when this row is
     * selected.
     */
    public void addItem(int fontID, String[] items, int id)
    {addMenuItem(fontID, new String[]{items[0]}, id, 0);
    }
    
    /**
     * Each call grows both menu arrays by one row by copying the existing rows. The stored width
     * is that of the widest given string, and never less than 8.
     */
    public void addMenuItem(int fontID, String[] items, int id, int start)
    {String[][] s;
    int[][] i;
    
    int tmp=(menuLayout!=null)?menuLayout.length:0;
    
    s=new String[tmp+1][];
    i=new int[tmp+1][];
    
    int a, b;
    for(a=0; a<tmp; a++)
        {i[a]=menuLayout[a];
        s[a]=menuItems[a];
        }
    
    Font f=getFont(fontID);
    int w=8;
    for(b=0; b<items.length; b++)
        {tmp=f.stringWidth(items[b]);
        if(w<tmp)
            w=tmp;
        }
    
    s[a]=items;
    i[a]=new int[]{fontID, id, start, w, f.getHeight()};
    //+0: id de fuente
    //+1: id del item
    //+2: indice del item seleccionado
    //+3: ancho del item en la fuente
    //+4: altura del item
    
    menuItems=s;
    menuLayout=i;
    }
    
    /**
     * Every fontID gives the same bold, medium-size proportional font.
     */
    public Font getFont(int fontID)
    {return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
    
    public void selectFirst()
    {showMenu(0);
    }
    
    public void showMenu(int startAt)
    {menuSelected=startAt;
    menuReady=true;
    menuDirty=true;
    menuMode=3;
    }
    
    /**
     * Counts the rows that fit from the top; a row counts only while the running height stays
     * below menuHeight. For example, rows 20 high and menuHeight 70 give 20, 40 and 60, then 80
     * stops, so visibleCount is 3.
     */
    public void showScrollMenu()
    {menuReady=true;
    menuDirty=true;
    menuMode=4;
    
    scrollStart=0;
    visibleCount=0;
    int height=0;
    for(int item=0; item<menuLayout.length&&(height+=menuLayout[item][4])<menuHeight; item++)
        ++visibleCount;
    }
    
    /**
     * Returns true when menuResult holds an outcome. In mode 3 that happens on select. In mode 2
     * it happens on select (-3) or when scrolling ends (-2). In mode 4 it happens when paging runs
     * past the last row (-2).
     */
    public boolean navigate(int dir, boolean select)
    {//Menú de ítems:
    if(menuMode==3)
        {if(dir==-1&&menuSelected>0)
            {--menuSelected;
            menuDirty=true;
            }
        else if(dir==1&&menuSelected<menuLayout.length-1)
            {++menuSelected;
            menuDirty=true;
            }
        else if(dir==-1&&menuSelected==0)
            {menuSelected=menuLayout.length-1;
            menuDirty=true;
            }
        else if(dir==1&&menuSelected==menuLayout.length-1)
            {menuSelected=0;
            menuDirty=true;
            }
        
        if(select)
            {//Cambiar el índice del item:
            // Select cycles the row's option index; with three options it goes 0, 1, 2, 0.
            menuLayout[menuSelected][2]++;
            
            //Volver al primer valor al pasar el último:
            if(menuLayout[menuSelected][2]==menuItems[menuSelected].length)
                menuLayout[menuSelected][2]=0;
            
            menuResult=menuLayout[menuSelected][1];
            
            menuDirty=true;
            return true;
            }
        }
    
    //Menú con scroll:
    if(menuMode==2)
        {--scrollY;
        if(scrollY<-scrollMax)
            {menuResult=-2;
            return true;
            }
        
        if(select)
            {menuResult=-3;
            return true;
            }
        
        menuDirty=true;
        }
    
    //Menú de scroll de ítems:
    if(menuMode==4&&(dir!=0||select))
        {scrollStart+=visibleCount;
        visibleCount=0;
        int height=0;
        for(int item=scrollStart; item<menuLayout.length&&(height+=menuLayout[item][4])<menuHeight; item++)
            ++visibleCount;
        
        if(visibleCount==0)
            {menuResult=-2;
            return true;
            }
        
        menuDirty=true;
        return false;
        }
    
    return false;
    }
    
    public int getSelectedValue()
    {return menuLayout[menuSelected][2];
    }
    
    /**
     * Clears menuDirty, so the menu is redrawn only after a change. It also sets the font field
     * that drawOutlinedText measures with.
     */
    public void paintMenu(Graphics g)
    {if(!menuReady||!menuDirty)
        return;
    
    menuDirty=false;
    
    //Fondo:
    if(backImage!=null)
        screen.drawCentered(backImage);
    
    int a, b;
    String[] str;
    
    font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    g.setFont(font);
    
    //Dibujar según el tipo de menú:
    switch(menuMode)
        {//Menú de ítem único:
        case 3:
            //Obtener el ítem a dibujar:
            str=wrapText(0, menuItems[menuSelected][menuLayout[menuSelected][2]]);
            
            //Centrar la coordenada del eje y:
            a=menuY+menuHeight/2-str.length*menuLayout[menuSelected][4]/2;
            
            //Dibujar los ítems según el seleccionado:
            for(b=0; b<str.length; b++)
                {drawOutlinedText(g, 0, "< "+str[b]+" >", 0, a);
                a+=menuLayout[menuSelected][4];
                }
            break;
        
        //Menú con scroll:
        case 2:
            // Draws every row, starting at scrollY, which navigate keeps lowering.
            int val=scrollY;
            
            for(a=0; a<menuItems.length; a++)
                {drawOutlinedText(g, 0, menuItems[a][0], 0, val);
                
                val+=menuLayout[a][4];
                }
            break;
        
        //Menú de scroll de ítems:
        case 4:
            // Draws only the current page, starting at y = 10.
            a=10;
            for(b=scrollStart; b<scrollStart+visibleCount; b++)
                {drawOutlinedText(g, 0, menuItems[b][0], 0, a);
                
                a+=menuLayout[b][4];
                }
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Centres the string in the menu area and draws it in white over four black copies shifted one
     * pixel diagonally, which outlines it. It needs the font field set by paintMenu.
     */
    public void drawOutlinedText(Graphics g, int side, String mainStr, int speed, int coordY)
    {int x=menuX+(menuWidth-font.stringWidth(mainStr))/2;
    
    //Contorno:
    g.setColor(0x000000);
    g.drawString(mainStr, x-1, coordY-1, Graphics.LEFT|Graphics.TOP);
    g.drawString(mainStr, x+1, coordY-1, Graphics.LEFT|Graphics.TOP);
    g.drawString(mainStr, x-1, coordY+1, Graphics.LEFT|Graphics.TOP);
    g.drawString(mainStr, x+1, coordY+1, Graphics.LEFT|Graphics.TOP);
    
    //Principal:
    g.setColor(0xFFFFFF);
    g.drawString(mainStr, x, coordY, Graphics.LEFT|Graphics.TOP);
    }
    
    /**
     * Breaks str into lines that fit menuWidth, adding up the font's width one character at a
     * time. A line ends at the last space seen before the width is reached, or at the end of the
     * text. With no such space, the line runs on to the end of the word. With one-unit characters
     * and menuWidth 10, "hello world foo" gives "hello" and "world foo".
     */
    public String[] wrapText(int fontID, String str)
    {String[] str2=new String[0], w2;
    
    int w, start=0, a, limit=0;
    byte[] b=str.getBytes();
    Font f;
    
    f=getFont(fontID);
    
    while(limit<b.length)
        {//Buscar el corte de la línea:
        a=start;
        //Avanzar hasta llenar el ancho del menú:
        for(w=0; w<menuWidth; )
            {if(a==b.length)
                {limit=a;
                break;
                }
            else if(b[a++]==' ')
                limit=a-1;
            
            w+=f.charWidth((char)b[a-1]);
            }
        
        //Si no hubo espacio donde cortar, avanzar hasta el final de la palabra:
        if(limit-start<1)
            {while(a<b.length&&b[a]>='0')
                ++a;
            
            // The word is taken to continue while bytes are at or above '0', so letters and digits
            // extend it while spaces and most punctuation end it.
            limit=a;
            }
        
        //Agregar la línea, previo aumento del espacio:
        a=str2!=null?str2.length:0;
        w2=new String[a+1];
        for(w=0; w<a; w++)
            w2[w]=str2[w];
        str2=w2;
        // Each line is appended to a copy one element longer; the next line starts one past limit,
        // skipping the break character.
        str2[w]=str.substring(start, limit);
        
        //Preparar la siguiente línea:
        start=limit+1;
        }
    
    return str2;
    }
    
    public void sleep(int milis)
    {
    try
        {Thread.sleep(milis);
        }
    catch(Exception ex)
        {}
    }
    
    /**
     * Opens the record store "prefs", creating it if absent. When it has no records, saveData is
     * added as the first record whatever save says; otherwise record 1 is overwritten from
     * saveData or read back into it. saveData must be set before the first call and before any
     * save. Errors are ignored, and a failed read leaves saveData unchanged.
     */
    public void saveRecord(boolean save)
    {RecordStore stream=null;
    
    //Abrir el stream de registro:
    try
        {stream=RecordStore.openRecordStore("prefs", true);
        
        //Guardar o cargar los registros:
        if(stream.getNumRecords()==0)
            stream.addRecord(saveData, 0, saveData.length);
        else if(save)
            stream.setRecord(1, saveData, 0, saveData.length);
        else
            saveData=stream.getRecord(1);
        
        //Cerrar el stream:
        stream.closeRecordStore();
        }
    catch(Exception ex)
        {}
    }
    
    /**
     * Acts only when the command's label is the same String object as commandLabel; it returns to
     * the game screen and passes the field's text to onTextEntered.
     */
    public void commandAction(Command command, Displayable screen)
    {if(command.getLabel()==commandLabel)
        {Display.getDisplay(this).setCurrent(Bios.screen);
        onTextEntered(inputField.getString());
        }
    }
    
    //Eventos para el usuario:
    public void onInit() {}
    public void onFrame() {}
    public void onLoad() {}
    /**
     * Called from cleanup and again from destroyApp when run ends.
     */
    public void stopAll() {}
    public void releaseResources() {}
    /**
     * Receives the chosen row's id, or -2 or -3 from navigate and updateMenu.
     */
    public void onMenuChosen(int id) {}
    public void onTextEntered(String text) {}
}
