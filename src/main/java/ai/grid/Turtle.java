/*
 * Builds a tree of grid turtles. A leaf wraps one cell and takes over its areas, while each higher
 * turtle gathers its children's areas, points their container at itself and sits one level above
 * its children. Areas live in three lists, active, lazy and noise, and the sparse approach
 * constant decides which list inherited lazy or noise areas join. toAreaList merges the active
 * areas and splits the result back into the three lists. The neighbour getters find sibling
 * turtles by row-major index in the parent's child list, and toArea and calcRectangle map the
 * result back onto cells and rectangles.
 */
package ai.grid;

import ai.calc.grid.MergeAreas;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.common.Rectangle;
import ai.grid.impl.AreaImpl;
import ai.grid.mr.container.MergeContainer;
import ai.grid.mr.mapper.AreaMapper;
import ai.mr.IContainer;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Artificial General Intelligence with Turtles & Grid, Facets
 * 
 * @param <T>
 */
public class Turtle<T> extends Grid<T> implements Turtlesable {
    //Default:_DEBUG_?=0
    private static boolean _DEBUG_1= false, _DEBUG_2 = false, _DEBUG_3 = false, _DEBUG_4 = false, _DEBUG_5 = false;
    static {
        // Checks run from the highest level down and each sets only its own flag, so a debug level
        // of 4 enables flags 1 through 4 and level 0 leaves all of them off.
        if (AiGlobalGrid._DEBUG_LEVEL>=5) {_DEBUG_5=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=4) {_DEBUG_4=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=3) {_DEBUG_3=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=2) {_DEBUG_2=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=1) {_DEBUG_1=true;}
    }
    /**
     * Selects the list-based merge in toAreaList; a value of 1 would select the parallel mapper
     * path instead.
     */
    private static final int _APPROACH_TURTLES = 2;
    /**
     * Routes inherited areas in the list-of-turtles constructor and, when it is 2, enables the
     * noise branch of toAreaList.
     */
    private static final int _APPROACH_SPARSE = AiGlobalGrid.SPARSE_GRID_DEFAULT;
    
    private List<Area<T>> areasActive = null; //Area's children
    private List<Area<T>> areasLazy = null; //Area's children-2
    private List<Area<T>> areasNoise = null; //Area's children-3
    protected List<Turtle<T>> childs = null; //child Turtles
    /**
     * Incremented only when the level-1 debug flag is on.
     */
    public static int tCount = 0;
    public static int getInstanceCount() { return tCount; }
    /**
     * Highest turtle level built so far across all instances; both constructors raise it.
     */
    public static int maxLevel = 0;
    public static int getMaxLevel() { return maxLevel; }

    /**
     * Leaf constructor: level 1, with one row and one column. The cell is kept as the source so
     * that calcRectangle returns the cell's own rectangle. Lazy and noise start empty, while the
     * active list is whatever the cell returns, possibly null.
     */
    public Turtle (Cell<T>grid) {
        super();
        rows = 1; cols = 1;
        turtlesLevel = 1;
        areasLazy = new ArrayList<>(); areasNoise = new ArrayList<>();
        this.setSource(grid);
        this.setActiveAreas(grid.getAreas()).setAbsolute_x(grid.getAbsolute_x()).setAbsolute_y(grid.getAbsolute_y());
        // Each inherited area is pointed at this turtle as its container and has its neighbours
        // cleared.
        if (this.getActiveAreas()!=null) {
            for(Area<T>area:this.getActiveAreas()) {
                ((AreaImpl<T>)area).setContainer(this);
                ((AreaImpl<T>)area).setNeighbors(null);//areas handed on from other turtles find their neighbours again
            }
        }
        if (_DEBUG_1) { tCount++; } 
        if (turtlesLevel>maxLevel) { maxLevel = turtlesLevel; }
    }
    /**
     * Parent constructor: the child list is copied, so later changes to the caller's list do not
     * reach this turtle. The level is the first child's level plus one, and only that first child
     * is consulted; an empty list makes get(0) throw. A null list leaves all three area lists
     * null.
     */
    public Turtle (List<Turtle<T>> childs) {
        super();
        if (childs!=null) { this.childs = new ArrayList<>(childs); }
        if (childs!=null) {
            int prevLevel = childs.get(0).getLevels();//get Turtle level Recursively
            this.turtlesLevel = prevLevel + 1;
            areasActive = new ArrayList<>();//new a list anyway which could be set through setAreas(areas)
            areasLazy = new ArrayList<>();
            areasNoise = new ArrayList<>();
            
            for (Turtle<T> turtle : childs) {
                // Every child records this turtle as its parent, and the neighbour getters read
                // the sibling list through that link.
                turtle.setParent(this);
                if (turtle.getActiveAreas()!=null) {
                    int index = 1;
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]Before -- Active Size : ")
                            .append(areasActive.size()).append(" || Child Turtles Active Size : ")
                            .append(turtle.getActiveAreas().size()).toString());
                    }
                    for (Area<T> area : turtle.getActiveAreas()) {//change area's container on the top of Turtle
                        // Areas whose visited value is -1 are not carried up into this turtle.
                        if (area.getVisited()==-1) { continue; }
                        ((AreaImpl<T>)area).setContainer(this);
                        this.getActiveAreas().add(area); //the performance bottleneck?
                        if (_DEBUG_4) { area.assertAreas(new StringBuilder("Level ")
                                .append(this.getLevels()).append(" Active : ").append(index++).toString()); }
                    }
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]After --- Active Size : ")
                            .append(areasActive.size()).append(" || Child Turtles Active Size : ")
                            .append(turtle.getActiveAreas().size()).toString());
                    }
                }
                if (turtle.getLazyAreas()!=null) {
                    int index = 1;
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]Before -- Active Size : ")
                            .append(areasActive.size()).append(" || Lazy Size : ").append(areasLazy.size())
                            .append(" || Child Turtles Lazy Size : ").append(turtle.getLazyAreas().size()).toString());
                    }
                    for (Area<T> area : turtle.getLazyAreas()) {//change area's container on the top of Turtle
                        if (area.getVisited()==-1) { continue; }
                        ((AreaImpl<T>)area).setContainer(this);
                        // When the sparse approach is 1 or 2, lazy areas become active here; when
                        // it is 3 or 4 they stay lazy. Any other value leaves them out of this
                        // turtle entirely.
                        switch (_APPROACH_SPARSE) {
                        case 1:
                        case 2:
                            this.getActiveAreas().add(area); //the performance bottleneck?
                            break;
                        case 3:
                        case 4:
                            this.getLazyAreas().add(area); //the performance bottleneck?
                            break;
                        }
                        if (_DEBUG_4) { area.assertAreas(new StringBuilder("Level ")
                                .append(this.getLevels()).append(" Lazy : ").append(index++).toString()); }
                    }
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]After --- Active Size : ")
                            .append(areasActive.size()).append(" || Lazy Size : ").append(areasLazy.size())
                            .append(" || Child Turtles Lazy Size : ").append(turtle.getLazyAreas().size()).toString());
                    }
                }
                if (turtle.getNoiseAreas()!=null) {
                    int index = 1;
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]Before -- Active Size : ")
                            .append(areasActive.size()).append(" || Noise Size : ").append(areasNoise.size())
                            .append(" || Child Turtles Noise Size : ").append(turtle.getNoiseAreas().size()).toString());
                    }
                    for (Area<T> area : turtle.getNoiseAreas()) {//change area's container on the top of Turtle
                        if (area.getVisited()==-1) { continue; }
                        ((AreaImpl<T>)area).setContainer(this);
                        // Noise areas become active only for approach 1 and stay noise for
                        // approach 2 or 3. For any other value they are not kept.
                        switch (_APPROACH_SPARSE) {
                        case 1:
                            this.getActiveAreas().add(area); //the performance bottleneck?
                            break;
                        case 2:
                        case 3:
                            this.getNoiseAreas().add(area); //the performance bottleneck?
                            break;
                        }
                        if (_DEBUG_4) { area.assertAreas(new StringBuilder("Level ")
                                .append(this.getLevels()).append(" Noise : ").append(index++).toString()); }
                    }
                    if (_DEBUG_5) { System.out.println(new StringBuilder("[DEBUG-5]After --- Active Size : ")
                            .append(areasActive.size()).append(" || Noise Size : ").append(areasNoise.size())
                            .append(" || Child Turtles Noise Size : ").append(turtle.getNoiseAreas().size()).toString());
                    }
                }
            }
        }
        if (_DEBUG_5) { System.out.println("[DEBUG-5]      -|- "); }
        // Clearing the source makes calcRectangle derive the rectangle from the children rather
        // than from a single cell.
        this.setSource(null);
        if (_DEBUG_1) { tCount++; }
        if (turtlesLevel>maxLevel) { maxLevel = turtlesLevel; }
    }
    
    @Override //List<Turtle<T>>childs = getChilds(), getParent().getChilds()
    public List<Turtle<T>> getChilds() {
        return childs;
    }
    public Turtle<T> setChilds(List<Turtle<T>> childs) {
        this.childs = childs;
        return this;
    }
    /**
     * //get index as parent.getChilds().indexOf(this)
     * @return Returns the left turtle grid with "x*z+y-1" of index on Parent's list
     */
    public Turtle<T> getLeft(int zFactor) {
        int x = getRelative_x();
        int y = getRelative_y();
        if (y==0) {//the leftmost
            return null;
        }
        return getParent().getChilds().get((x*zFactor+y-1) );
    }
    /**
     * //get index as parent.getChilds().indexOf(this)
     * @return Returns the right turtle grid with "x*z+y+1" of index on Parent's list
     */
    public Turtle<T> getRight(int zFactor) {
        List<Turtle<T>>tlist = getParent().getChilds();
        int x = getRelative_x();
        int y = getRelative_y();
        int z = 0;
        int i = (x*zFactor+y+1);
        if (tlist!=null) {  z = tlist.size(); }
        if (y+1>=zFactor || i>=z) {//the rightmost with exceed index returns null
            return null;
        }
        return tlist.get(i);
    }
    /**
     * //get index as parent.getChilds().indexOf(this)
     * @return Returns the up turtle grid with "x*z+y-z" of index on Parent's list
     */
    public Turtle<T> getUp(int zFactor) {
        int x = getRelative_x();
        int y = getRelative_y();
        if (x==0) {//the uppermost
            return null;
        }
        return getParent().getChilds().get(((x-1)*zFactor+y) );
    }
    /**
     * //get index as parent.getChilds().indexOf(this)
     * @return Returns the down turtle grid with "x*z+y+z" of index on Parent's list
     */
    public Turtle<T> getDown(int zFactor) {
        List<Turtle<T>>tlist = getParent().getChilds();
        int x = getRelative_x();
        int y = getRelative_y();
        int z = 0;
        int i = ((x+1)*zFactor+y);
        if (tlist!=null) {  z = tlist.size(); }
        if (x>=zFactor || i>=z) {//the downmost with exceed index returns null
            return null;
        }
        return tlist.get(i);
    }

    /**
     * Area list get set methods
     */
    public List<Area<T>> getActiveAreas() {
        return areasActive;
    }
    public Turtle<T> setActiveAreas(List<Area<T>> areas) {
        areasActive = areas;
        return this;
    }
    /**
     * The add and remove helpers change the current list object and need it to be non-null; they
     * return the list itself, not this turtle.
     */
    public List<Area<T>> addActiveAreas(Area<T> area) {
        areasActive.add(area);
        return areasActive;
    }
    public List<Area<T>> removeActiveAreas(Area<T> area) {
        areasActive.remove(area);
        return areasActive;
    }
    public List<Area<T>> getLazyAreas() {
        return areasLazy;
    }
    public Turtle<T> setLazyAreas(List<Area<T>> areas) {
        areasLazy = areas;
        return this;
    }
    public List<Area<T>> addLazyAreas(Area<T> area) {
        areasLazy.add(area);
        return areasLazy;
    }
    public List<Area<T>> removeLazyAreas(Area<T> area) {
        areasLazy.remove(area);
        return areasLazy;
    }
    public List<Area<T>> getNoiseAreas() {
        return areasNoise;
    }
    public Turtle<T> setNoiseAreas(List<Area<T>> areas) {
        areasNoise = areas;
        return this;
    }
    public List<Area<T>> addNoiseAreas(Area<T> area) {
        areasNoise.add(area);
        return areasNoise;
    }
    public List<Area<T>> removeNoiseAreas(Area<T> area) {
        areasNoise.remove(area);
        return areasNoise;
    }
    /**
     * convert Lazy Areas to Active
     */
    public Turtle<T> mergeLazyAreas() {
        List<Area<T>> areasLazy = this.getLazyAreas();
        if (areasLazy!=null && areasLazy.size()>0) {
            for (Area<T> area : areasLazy) {
                ((AreaImpl<T>)area).setContainer(this);//change area's container on the top of Turtle
                if (_DEBUG_4) { area.print("Lazy","mergeLazyAreas()"); }
                if (area.getVisited()!=-1) {}
                this.getActiveAreas().add(area);
            }
            areasLazy.clear();
        } else { return this; }
        return this;
    }
    /**
     * convert Noise Areas to Active
     */
    public Turtle<T> mergeNoiseAreas() {
        List<Area<T>> areasNoise = this.getNoiseAreas();
        if (areasNoise!=null && areasNoise.size()>0) {
            for (Area<T> area : areasNoise) {
                ((AreaImpl<T>)area).setContainer(this);//change area's container on the top of Turtle
                if (_DEBUG_4) { area.print("Noise","mergeNoiseAreas()"); }
                if (area.getVisited()!=-1) {}
                this.getActiveAreas().add(area);
            }
            this.getNoiseAreas().clear();
        } else { return this; }
        return this;
    }
    /**
     * Convert pureT into Single Area
     */
    public List<Area<T>> pureAreaList(int zFactor) {
        List<Area<T>> result = null;
        if (_DEBUG_2) { System.out.println(new StringBuilder("[DEBUG-2]Turtles Level@pureAreaList : ")
                .append(this.getLevels()).toString());
        }
        List<Node<T>> nodelist = new ArrayList<>();
        for (Cell<T> cell : this.getCells()) {
            nodelist.addAll(cell.getChilds());
        }
        Area<T> area = new AreaImpl<>(nodelist);
        area.setLevels(this.getLevels()); area.setVisited(0);
        if (areasActive==null) {
            areasActive = new ArrayList<>();
        } else { areasActive.clear(); }
        areasActive.add(area);//TODO:impact to Noise?
        if (areasLazy!=null) { areasLazy.clear(); }
        if (areasNoise!=null) { areasNoise.clear(); }
        result = areasActive;
        return result;
    }
    /**
     * Merge R grid areas
     */
    public List<Area<T>> toAreaList (int zFactor) {
        List<Area<T>> result = null;
        if (_DEBUG_2) { System.out.println(new StringBuilder("[DEBUG-2]Turtles Level@toAreaList : ")
                .append(this.getLevels()).toString());
        }
        MergeAreas<T> ma = new MergeAreas<>();
        if (_DEBUG_5) { System.out.println(new StringBuilder("[Merging]Before -- Active Size : ")
                .append(areasActive.size()).append(" Noise Size : ").append(areasNoise.size()).toString());
        }
        switch (_APPROACH_TURTLES) {
        case 1:
            result = toAreaListByMR(zFactor);
        break;
        case 2:
            result = toAreaListByList(ma, zFactor);
        break;
        default:
        }
        if (_DEBUG_5) { System.out.println(new StringBuilder("[Merging]After --- Active Size : ")
                .append(areasActive.size()).append(" Noise Size : ").append(areasNoise.size()).toString());
        }
        // The approach-2 branch only prints sizes and leaves the active and noise lists unchanged.
        if (_APPROACH_SPARSE==2) {
            if (areasNoise!=null && areasNoise.size()>0) {
                if (_DEBUG_5) { System.out.println(new StringBuilder("[Noising]Before -- Active Size : ")
                        .append(areasActive.size()).append(" Noise Size : ").append(areasNoise.size()).toString());
                }
                //TODO: It costs a lot of resource if is areasActive + areasNoise
                //TODO: Need to find out another method just like T2A
                
                if (_DEBUG_5) { System.out.println(new StringBuilder("[Noising]After --- Active Size : ")
                        .append(areasActive.size()).append(" Noise Size : ").append(areasNoise.size()).toString());
                }
            } else {
                if (_DEBUG_5) { System.out.println(new StringBuilder("[Noising]Null ---- Active Size : ")
                        .append(areasActive.size()).append(" Noise Size : ").append(0).toString());
                }
            }
        }
        result = areasActive;
        return result;
    }
    /**
     * mergeAreas returns three segments: index 0 replaces the active list, while indexes 1 and 2
     * are appended to the existing lazy and noise lists, which must not be null. When mergeAreas
     * returns null, the active list becomes a new empty list.
     */
    public List<Area<T>> toAreaListByList (MergeAreas<T> ma,int zFactor) {
        List<List<Area<T>>> areaSegments = null;
        areaSegments = ma.mergeAreas(areasActive, this.getLevels());
        if (areaSegments==null) { return areasActive = new ArrayList<>(); }//no areas to merge
            areasActive = areaSegments.get(0);
            areasLazy.addAll(areaSegments.get(1));
            areasNoise.addAll(areaSegments.get(2));
        return areasActive;
    }
    /**
     * Lombok's SneakyThrows lets checked exceptions from the container, such as those thrown by
     * close, leave the method without being declared.
     */
    @SneakyThrows
    private List<Area<T>> toAreaListByMR (int zFactor) {
        // The set is backed by a concurrent map because the mappers may add areas from several
        // threads at once.
        Set<Area<T>>newareas = Collections.newSetFromMap(new ConcurrentHashMap<>());
        List<Turtle<T>> turtles = this.getChilds();//Int:turtles.get(x*z+y)
        try (IContainer container = new MergeContainer()) {
            // One mapper is registered per child turtle. Each gets this turtle's corner, the
            // zFactor, the level, the shared result set and its own child turtle.
            for (int i=0, len=turtles.size();  i<len; i++) {//Threads: parallel tasks
                AreaMapper<T> mapper = new AreaMapper<>();
                Map<String,Object> parameters = new HashMap<>();
                parameters.put("X", this.getAbsolute_x());
                parameters.put("Y", this.getAbsolute_y());
                parameters.put("Z", zFactor);
                parameters.put("D", this.getLevels());
                parameters.put("AREA_LIST", newareas);
                parameters.put("GRID_LIST", turtles.get(i));
                mapper.setParameters(parameters);
                container.registerMapper(mapper);
            }
            //Run parallel tasks
            container.run();
            container.close();
            //collect result
            for (Area<T> newarea : newareas) {
                if (newarea.isInsideContainer) { continue; }
                Rectangle rect = newarea.getExternalRectangle();
                if ( rect.isInside(this.getExternalRectangle()) ) {
                    newarea.insideContainer(true);
                }
            }
        }
        return new ArrayList<>(newareas);
    }
    
    /**
     * Appends the active areas to one cell of the given list, chosen by corner coordinates.
     * Nothing changes if no cell has both coordinates at or below this turtle's corner, or if the
     * active list is null.
     */
    public void toArea(List<Cell<T>> newgrids) {
        int absolute_x = this.getAbsolute_x(), absolute_y = this.getAbsolute_y();
        Cell<T> target = null;
        for (int z=0; z<newgrids.size(); z++) {
            Cell<T> grid = newgrids.get(z);
            if (grid.getAbsolute_x()<=absolute_x && grid.getAbsolute_y()<=absolute_y) {
                target = grid;//the last such cell in row order holds this corner
            }
        }
        if (target!=null && this.getActiveAreas()!=null) {
            // A cell with no area list gets a new one before the active areas are appended.
            if (target.getAreas()==null) { target.setAreas(new ArrayList<>()); }
            target.getAreas().addAll(this.getActiveAreas());//convert Turtle field to cell areas
        }
    }
    
    /**
     * Get Mixed Rectangle of aLan grid
     */
    @Override
    public Rectangle calcRectangle(int approach) {
        Rectangle result = null;
        Grid<T>ochild = this.getSource();
        if (ochild!=null) {//return the cell purely
            return ochild.getExternalRectangle();
        }
        int minX = this.getAbsolute_x(), minY = this.getAbsolute_y();//TODO:assume that the min value is the corner
        int maxRX = 0, maxRY = 0;//0-based array
        int maxX = 0, maxY = 0;
        List<Turtle<T>>grids = this.getChilds();
        if (grids!=null && grids.size()>0) {//get max rX, rY
            for (Turtle<T> grid : grids) {
                if (grid.getRelative_x()>maxRX) {
                    maxRX = grid.getRelative_x();
                }
                if (grid.getRelative_y()>maxRY) {
                    maxRY = grid.getRelative_y();
                }
            }
            maxX = minX + (maxRX * this.getLevels() * AiGlobalGrid.Z);
            maxY = minY + (maxRY * this.getLevels() * AiGlobalGrid.Z);
            // The Rectangle constructor takes each axis's maximum before its minimum.
            result = new Rectangle (maxX, minX, maxY, minY);
            return result;
        }
        return result;
    }
}
