/*
 * Runs a knockout bracket over the numbers 0 to width-1. Level k of the tree has 2^k slots, and
 * the bottom level holds those numbers in random order. In each round randomizeFlags gives the two
 * members of every pair distinct flags, then collapseLevel moves the member with the higher flag
 * up one level. level marks the round in play, and findPair and setFlag work on it. save and load
 * write and read the same fields in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ShuffleTree {
    public int depth, level, width;
    public int[][] values;
    public int[][] flags;
    
    /**
     * Depth 3, for example, gives levels of 1, 2 and 4 slots, so width is 4 and the bottom holds
     * 0..3, mixed by width*width random swaps.
     */
    public ShuffleTree(int depth)
    {this.depth=depth;
    
    //Arreglos:
    values=new int[this.depth][];
    flags=new int[this.depth][];
    
    //Crear los arreglos:
    values[0]=new int[1];
    values[0][0]=-1;
    flags[0]=new int[1];
    flags[0][0]=0;
    for(int a=1; a<values.length; a++)
        {values[a]=new int[values[a-1].length*2];
        flags[a]=new int[values[a-1].length*2];
        
        for(int b=0; b<values[a].length; b++)
            {values[a][b]=-1;
            flags[a][b]=0;
            }
        }
    
    level=values.length-1;
    width=values[level].length;
    
    //Registrar los valores en el árbol:
    for(int a=0; a<width; a++)
        values[level][a]=a;
    
    //Mezclar aleatoriamente los valores de la última capa:
    int tmp;
    for(int a=0; a<width*width; a++)
        {int b=Bios.nextRandom(width);
        int c=Bios.nextRandom(width);
        tmp=values[level][b];
        values[level][b]=values[level][c];
        values[level][c]=tmp;
        }
    }
    
    /**
     * Flags are drawn from 0..3, and the second of each pair is redrawn until it differs from the
     * first.
     */
    public void randomizeFlags()
    {if(level>0)
        for(int a=0; a<values[level].length; a+=2)
            {//Determinar los flags de los valores:
            flags[level][a]=Bios.nextRandom(4);
            do
                flags[level][a+1]=Bios.nextRandom(4);
            while(flags[level][a]==flags[level][a+1]);
            }
    }
    
    public void collapseLevel()
    {if(level>0)
        {//Subir a la capa superior el valor de cada par con el mayor flag:
        // On equal flags, which setFlag can produce, the right-hand member moves up.
        for(int a=0; a<values[level].length; a+=2)
            {if(flags[level][a]>flags[level][a+1])
                values[level-1][a/2]=values[level][a];
            else
                values[level-1][a/2]=values[level][a+1];
            }
        
        //Reducir el nivel:
        level--;
        }
    }
    
    /**
     * Returns the other member of value's pair at the current level; if value is not found, pos
     * stays 0 and the value in slot 1 is returned.
     */
    public int findPair(int value)
    {int a, pos=0;
    
    for(a=0; a<values[level].length; a++)
        if(values[level][a]==value)
            pos=a;
    
    if(pos%2==0)
        return values[level][pos+1];
    return values[level][pos-1];
    }
    
    /**
     * If value is not found, the flag of slot 0 is set.
     */
    public void setFlag(int value, int newFlag)
    {int a, pos=0;

    for(a=0; a<values[level].length; a++)
        if(values[level][a]==value)
            pos=a;
    
    if(pos<flags[level].length)
        flags[level][pos]=newFlag;
    }
    
    public void save(DataOutputStream stream)
    {int a, b;
    
    try
        {//Dimensiones del árbol:
        stream.writeInt(depth);
        stream.writeInt(level);
        stream.writeInt(width);
        
        //Valores:
        for(a=0; a<values.length; a++)
            for(b=0; b<values[a].length; b++)
                stream.writeInt(values[a][b]);
        for(a=0; a<values.length; a++)
            for(b=0; b<values[a].length; b++)
                stream.writeInt(flags[a][b]);
        }
    catch(Exception ex)
        {System.out.println("Error en la escriptura");
        }
    }
    
    /**
     * Reads into the arrays built by the constructor, so the tree must have the same depth as the
     * saved one; the stored depth and width are read back but resize nothing. Errors only print a
     * message.
     */
    public void load(DataInputStream stream)
    {int a, b;
    
    try
        {//Dimensiones del árbol:
        depth=stream.readInt();
        level=stream.readInt();
        width=stream.readInt();
        
        //Valores:
        for(a=0; a<values.length; a++)
            for(b=0; b<values[a].length; b++)
                values[a][b]=stream.readInt();
        for(a=0; a<values.length; a++)
            for(b=0; b<values[a].length; b++)
                flags[a][b]=stream.readInt();
        }
    catch(Exception ex)
        {System.out.println("Error en la lectura");
        }
    }
}
