/*
 * Holds a mesh as a vertex array plus an array of triangles (Polygon3V) and quads (Polygon4V)
 * whose corners point at those Vertex objects by reference, so moving one vertex moves every
 * polygon sharing it. For drawing, project hands the vertices to Graphics3D. render then gives
 * each polygon a depth key sz built from its corners' rz values, Shell-sorts the polygon array in
 * place by that key and draws the polygons back to front. The mesh can also be merged from several
 * meshes, welded (optimize), morphed and deep-copied.
 */
package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

import java.util.Vector;

public class Mesh {

    /**
     * Shell sort gap sequence in ascending order; sortShell uses the gaps below the element count
     * from largest down, and the final gap of 1 makes the last pass a plain insertion sort.
     */
    private static final int[] sort = {1,4,10,23,57,145,356,911,1968,4711,11969, 27901, 84801};

    private String name;
    private MultyTexture texture;
    private Vertex[] vertices;
    /**
     * render sorts this array in place, so its order changes after every render.
     */
    public RenderObject[] polygons;

    public Mesh(Vertex[] vertices, RenderObject[] polygons){
        this.vertices=vertices;
        this.polygons = polygons;
    }

    public void destroy(){
        this.name = null;
        this.texture = null;
        this.vertices = null;
        this.polygons = null;
    }

    public void setMode(byte mode){
        for(int i = 0 ; i < polygons.length ; i++){
            RenderObject polygon = polygons[i];
            if(polygon instanceof Polygon4V) ((Polygon4V)polygon).mode = mode;
            if(polygon instanceof Polygon3V) ((Polygon3V)polygon).mode = mode;
        }
    }

    /**
     * Concatenates the vertex and polygon arrays in mesh order; polygons keep pointing at the
     * source meshes' Vertex objects, name and texture are not carried over, and a single mesh's
     * arrays are shared rather than copied.
     */
    public Mesh(Mesh[] meshes){
        if(meshes.length==1){
            vertices=meshes[0].getVertices();
            polygons = meshes[0].getPolygons();
            return;
        }
        Vector vecVertices = new Vector();
        Vector vecPolygons = new Vector();
        for(int i=0; i<meshes.length; i++){
            Mesh mesh=meshes[i];
            Vertex[] meshVertices = mesh.getVertices();
            RenderObject[] meshPolygons = mesh.getPolygons();
            for(int j=0; j<meshVertices.length; j++) vecVertices.addElement(meshVertices[j]);
            for(int j=0; j<meshPolygons.length; j++) vecPolygons.addElement(meshPolygons[j]);
        }
        vertices=new Vertex[vecVertices.size()];
        vecVertices.copyInto(vertices);
        polygons = new RenderObject[vecPolygons.size()];
        vecPolygons.copyInto(polygons);
    }


    /**
     * Welds near-duplicate vertices: the first vertex of each cluster is kept and later ones are
     * rewired to it in every polygon, then dropped. Example: (0,0,0) is kept; (5,-3,9) differs by
     * less than 10 on each axis, so polygons switch to (0,0,0); (12,0,0) is kept because 12 is not
     * below 10.
     */
    public void optimize(){
        Vector vecVertices = new Vector();
        for(int i=0; i<vertices.length; i++){
            Vertex vertex = vertices[i];
            int index = search(vecVertices, vertex);
            if(index==-1) vecVertices.addElement(vertex);
            else replace(polygons, vertex, (Vertex)vecVertices.elementAt(index) );
        }
        vertices=new Vertex[vecVertices.size()];
        vecVertices.copyInto(vertices);
    }

    /**
     * Matches only on a difference strictly below 10 on all three axes, skips the very same
     * object, and returns the earliest kept match.
     */
    private static int search(Vector vector, Vertex vertex){
        for(int i=0; i<vector.size(); i++){
            Vertex v = (Vertex)vector.elementAt(i);
            if(v!=vertex && (Math.abs(v.x-vertex.x)<10 && Math.abs(v.y-vertex.y)<10 && Math.abs(v.z-vertex.z)<10) ) return i;
        }
        return -1;
    }

    /**
     * Compares by reference and replaces every matching corner; polygons of other types are left
     * untouched.
     */
    private static void replace(RenderObject[] polygons, Vertex vertex, Vertex newVertex){
        for(int i=0; i<polygons.length; i++){
            if(polygons[i] instanceof Polygon3V){
                Polygon3V polygon = (Polygon3V)polygons[i];
                if(polygon.a==vertex) polygon.a=newVertex;
                if(polygon.b==vertex) polygon.b=newVertex;
                if(polygon.c==vertex) polygon.c=newVertex;
            }
            if(polygons[i] instanceof Polygon4V){
                Polygon4V polygon = (Polygon4V)polygons[i];
                if(polygon.a==vertex) polygon.a=newVertex;
                if(polygon.b==vertex) polygon.b=newVertex;
                if(polygon.c==vertex) polygon.c=newVertex;
                if(polygon.d==vertex) polygon.d=newVertex;
            }
        }
    }

    public void project(Graphics3D graphics, Matrix matrix){
        graphics.transformAndProjectVertices(vertices, matrix);
    }

    /**
     * interpolation receives the live vertex array, so its changes reach every polygon sharing
     * those vertices.
     */
    public void animate(Morphing morphing){
        morphing.interpolation(vertices);
    }

    void render(Graphics3D graphics){
        render(graphics, 0, 0, graphics.width, graphics.height);
    }

    /**
     * Without a texture nothing is drawn. x1..y2 is the clip rectangle passed to isVisible.
     */
    void render(Graphics3D graphics, int x1, int y1, int x2, int y2){
        if(texture == null) return;
        RenderObject[] polygons = this.polygons;
        int len = polygons.length;

        for(int i=0; i<len; i++) computeSZ( polygons[i] );

        // After the sort sz is descending, so walking from the last index draws the smallest sz
        // first and the largest last, on top.
        sortShell(polygons, polygons.length);

        for(int i=len-1; i>=0; i--){
            int index=0;
            RenderObject polygon = polygons[i];
            // tex selects the entry in texture.textures; other RenderObject types use entry 0.
            if(polygon instanceof Polygon4V) index = ((Polygon4V)polygon).tex;
            if(polygon instanceof Polygon3V) index = ((Polygon3V)polygon).tex;
            if( polygon.isVisible(x1, y1, x2, y2) ) polygon.render(graphics, texture.textures[index] );
        }
    }

    /**
     * A triangle sums its three rz values, while a quad averages its four and multiplies by 3, so
     * both keys are on the same three-vertex scale. Example: a quad with rz 100,100,100,104 sums
     * to 404, which becomes 101 after >>2 and 303 after *3. A triangle with rz 100,100,101 gets
     * 301.
     */
    private static final void computeSZ( RenderObject polygon ){
        if(polygon instanceof Polygon3V){
            Polygon3V triangle=(Polygon3V)polygon;
            triangle.sz= triangle.a.rz+triangle.b.rz+triangle.c.rz;
        }
        if(polygon instanceof Polygon4V){
            Polygon4V quad=(Polygon4V)polygon;
            quad.sz=((quad.a.rz+quad.b.rz+quad.c.rz+quad.d.rz) >> 2) *3;
        }
    }

    public final void offsetSz(int offsetSZ){
        for(int i=0; i<polygons.length; i++){
            RenderObject polygon = polygons[i];
            if(polygon instanceof Polygon3V) ((Polygon3V)polygon).sz+=offsetSZ;
            if(polygon instanceof Polygon4V) ((Polygon4V)polygon).sz+=offsetSZ;
        }
    }

    /**
     * The first loop stops at the first gap not below hi, and the second steps back from there.
     * Example: hi=5 stops at 10, so the passes use gaps 4 then 1. With hi=0 no pass runs. Each
     * pass is a gapped insertion that moves larger sz toward the front, and equal keys may change
     * order.
     */
    private static void sortShell(RenderObject[] data, int hi){
        int h,i;
        for(i=0; sort[i]<hi; i++);
        for(i--; i>=0; i--){
            int j,k;
            RenderObject temp;
            h=sort[i];
            for(k=h; k<hi; k++){
                j=k;
                temp=data[k];
                while(j>=h && data[j-h].sz < temp.sz){
                    data[j]=data[j-h];
                    j-=h;
                }
                data[j]=temp;
            }
        }
    }

    /**
     * With no vertices this returns Integer.MAX_VALUE.
     */
    public int minX(){
        int min = Integer.MAX_VALUE;
        for(int i=0; i<vertices.length; i++) min = Math.min ( min, vertices[i].x );
        return min;
    }

    public int minY(){
        int min = Integer.MAX_VALUE;
        for(int i=0; i<vertices.length; i++) min = Math.min ( min, vertices[i].y );
        return min;
    }

    public int minZ(){
        int min = Integer.MAX_VALUE;
        for(int i=0; i<vertices.length; i++) min = Math.min ( min, vertices[i].z );
        return min;
    }

    /**
     * With no vertices this returns Integer.MIN_VALUE.
     */
    public int maxX(){
        int max = Integer.MIN_VALUE;
        for(int i=0; i<vertices.length; i++) max = Math.max ( max, vertices[i].x );
        return max;
    }

    public int maxY(){
        int max = Integer.MIN_VALUE;
        for(int i=0; i<vertices.length; i++) max = Math.max ( max, vertices[i].y );
        return max;
    }

    public int maxZ(){
        int max = Integer.MIN_VALUE;
        for(int i=0; i<vertices.length; i++) max = Math.max ( max, vertices[i].z );
        return max;
    }

    /**
     * Creates a new Vertex from each vertex's x, y and z. Each polygon corner is mapped by its
     * reference index, so corners shared in the original stay shared in the copy. Every corner
     * must be an element of the vertex array. The texture object is shared with the copy, and the
     * name is not copied.
     */
    public Mesh copy(){
        Vertex[] oldVertices = getVertices();
        RenderObject[] oldPolygons = getPolygons();
        Vertex[] newVertices = new Vertex[oldVertices.length];
        for(int i=0; i<newVertices.length; i++){
            Vertex vertex = oldVertices[i];
            newVertices[i] = new Vertex(vertex.x, vertex.y, vertex.z);
        }
        RenderObject[] newPolygons = new RenderObject[oldPolygons.length];
        for(int i=0; i<newPolygons.length; i++){
            RenderObject polygon = oldPolygons[i];
            if( polygon instanceof Polygon3V ){
                Polygon3V p = (Polygon3V)polygon;
                int index1 = search(oldVertices, p.a);
                int index2 = search(oldVertices, p.b);
                int index3 = search(oldVertices, p.c);
                newPolygons[i] = new Polygon3V(newVertices[index1], p.au, p.av, newVertices[index2], p.bu, p.bv, newVertices[index3], p.cu, p.cv );
            }
            if( polygon instanceof Polygon4V ){
                Polygon4V p = (Polygon4V)polygon;
                int index1 = search(oldVertices, p.a);
                int index2 = search(oldVertices, p.b);
                int index3 = search(oldVertices, p.c);
                int index4 = search(oldVertices, p.d);
                newPolygons[i] = new Polygon4V(newVertices[index1], p.au, p.av, newVertices[index2], p.bu, p.bv, newVertices[index3], p.cu, p.cv, newVertices[index4], p.du, p.dv);
            }
        }
        Mesh mesh = new Mesh(newVertices, newPolygons);
        mesh.setTexture( texture );
        return mesh;
    }

    /**
     * Matches by reference, not equality, and returns the first index.
     */
    private static int search(Object[] array, Object item){
        for(int i=0; i<array.length; i++) if( array[i]==item ) return i;
        return -1;
    }

    public void setName(String name){
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public void setTexture(MultyTexture texture){
        this.texture=texture;
    }

    /**
     * Clearing the texture makes render draw nothing.
     */
    public void setTexture(){
        this.texture=null;
    }

    public void setTexture(Texture texture){
        this.texture=new MultyTexture(texture);
    }

    public MultyTexture getTexture(){
        return texture;
    }

    /**
     * Returns the live array, not a copy.
     */
    public Vertex[] getVertices(){
        return vertices;
    }

    public RenderObject[] getPolygons(){
        return polygons;
    }

}
