/*
 * Wraps a Mesh as a RenderObject: setMatrix copies the transform and sets the depth key sz from
 * the transformed centre plus offsetSZ, isVisible records a clip rectangle, and render optionally
 * applies the Morphing, projects the mesh with the stored matrix and draws it within that
 * rectangle.
 */
package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

public class MeshImage extends RenderObject {

    private Matrix matrix;
    private Vertex centre;
    private int offsetSZ;

    private Mesh mesh;
    private Morphing animation;

    private int x1, y1, x2, y2;

    public MeshImage(Mesh mesh, Morphing animation){
        this.matrix = new Matrix();
        this.offsetSZ = 0;
        this.mesh=mesh;
        this.animation=animation;
        this.centre=computeCentre( mesh.getVertices() );
    }
    
    public MeshImage(Mesh mesh){
        this.matrix = new Matrix();
        this.offsetSZ = 0;
        this.mesh=mesh;
        this.centre=computeCentre( mesh.getVertices() );
    }

    /**
     * Sums in long so large coordinates don't overflow int, then truncates; x values 1 and 2 give
     * 3/2 = 1, and an empty array throws ArithmeticException.
     */
    private static Vertex computeCentre(Vertex[] vertices){
        long sx = 0;
        long sy = 0;
        long sz = 0;
        for(int j=0; j<vertices.length; j++){
            Vertex vertex=vertices[j];
            sx+=vertex.x;
            sy+=vertex.y;
            sz+=vertex.z;
        }
        return new Vertex( (int)(sx/vertices.length), (int)(sy/vertices.length), (int)(sz/vertices.length) );
    }

    public void setMatrix(Matrix matrix){
        this.matrix.set(matrix);
        this.centre.transform(matrix);
        // offsetSZ only takes effect here, so setOffsetSZ must precede setMatrix.
        sz = centre.rz + offsetSZ;
    }

    public void setOffsetSZ(int offsetSZ){
        this.offsetSZ =offsetSZ;
    }

    public Mesh getMesh(){
        return mesh;    
    }

    public Morphing getAnimation(){
        return animation;    
    }

    public boolean isVisible(int x1, int y1, int x2, int y2){
        this.x1 = x1; this.y1 = y1;
        this.x2 = x2; this.y2 = y2;
        return true;
    }

    /**
     * Draws within the rectangle stored by isVisible, so call isVisible first or the bounds stay
     * zero.
     */
    public void render(Graphics3D graphics, Texture texture){
        if(animation!=null) mesh.animate(animation);
        mesh.project(graphics,matrix);
        mesh.render(graphics, x1, y1, x2, y2);
    }

    public void render(Graphics3D graphics){
        if(animation!=null) mesh.animate(animation);
        mesh.project(graphics,matrix);
        mesh.render(graphics, x1, y1, x2, y2);
    }

}
