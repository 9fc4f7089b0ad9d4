package ai.grid.common;

/**
 * The data of a node: its row, column, value and gradient (0 unless bound).
 * @param <T>
 */
public class NodeData<T>
{
    private final int row;
    
    private final int col;
    
    private final T value;
    
    private int gradient = 0;
    
    public NodeData(int row, int col, T value)
    {
        this.row = row;
        this.col = col;
        this.value = value;
    }
    
    public int getRow()
    {
        return row;
    }
    
    public int getCol()
    {
        return col;
    }
    
    public T getValue()
    {
        return value;
    }
    
    public int getGradient()
    {
        return gradient;
    }
    
    public NodeData<T> setGradient(Integer gradient)
    {
        this.gradient = gradient == null ? 0 : gradient;
        return this;
    }
}
