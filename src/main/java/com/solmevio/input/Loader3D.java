/*
 * Loads meshes from a binary resource: a mesh count, then for each mesh a vertex table, a triangle
 * list and a quad list. The public loader opens the stream and hands it to loadMeshes, which calls
 * loadMesh once per mesh. Every value is read in sequence, so the order of reads is the file
 * layout. Faces refer to vertices by index and carry one byte u/v pair per corner, and a texture
 * id carries over from face to face until a marker changes it.
 */
package com.solmevio.input;

import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Vertex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Loader3D {
  /**
   * Returns null if opening or parsing throws, including for a missing resource or a bad vertex
   * index; the error is printed and close failures are ignored.
   */
  public static Mesh[] loadMeshes(String fname, float w, float h, float d) {
    InputStream in = null;
    DataInputStream data = null;
    try {
      in = new Object().getClass().getResourceAsStream(fname);
      data = new DataInputStream(in);
      Mesh[] meshes = loadMeshes(data, w, h, d, fname);
      return meshes;
    } catch (Exception e) {
      System.err.println("ERROR in Loader.loadMeshes: " + e);
    } finally {
      try {
        data.close();
        in.close();
      } catch (Exception e) {
      }
    }
    return null;
  }

  private static Mesh[] loadMeshes(DataInputStream data, float w, float h, float d, String fname) throws IOException {
    int nmesh = data.readInt();
    Mesh res[] = new Mesh[nmesh];
    for (int i = 0; i < res.length; i++) {
      String fn = fname;
      // Builds a log label such as "name (2/3)" only when the file holds more than one mesh.
      if (res.length > 1) {
        fn += " (" + (i + 1) + "/" + res.length + ")";
      }
      res[i] = loadMesh(fn, data, w, h, d);
    }
    return res;
  }

  private static Mesh loadMesh(String fname, DataInputStream data, float w, float h, float d) throws IOException {
    int nvrt = data.readShort();
    Vertex[] vrt = new Vertex[nvrt];
    int x, y, z, i;
    for (i = 0; i < vrt.length; i++) {
      // Each coordinate is scaled, then truncated toward zero; for example, 10 * 0.25 = 2.5
      // becomes 2.
      x = (int) (data.readShort() * w);
      y = (int) (data.readShort() * h);
      z = (int) (data.readShort() * d);
      vrt[i] = new Vertex(x, y, z);
    }
    Polygon3V[] obj3 = new Polygon3V[data.readShort()];
    short tex = 0;
    int vn1, vn2, vn3;
    Vertex v1, v2, v3;
    for (i = 0; i < obj3.length; i++) {
      vn1 = data.readShort();
      // 0x8000 marks a texture change before the vertex index
      if (vn1 == (short) 0x8000) {
        // The id read here applies to this triangle and every later one until the next marker.
        tex = data.readShort();
        vn1 = data.readShort();
      }
      vn2 = data.readShort();
      vn3 = data.readShort();
      byte u0 = data.readByte();
      byte v0 = data.readByte();
      byte u1 = data.readByte();
      byte v1y = data.readByte();
      byte u2 = data.readByte();
      byte v2y = data.readByte();
      // An index outside the vertex table throws, and the public loader then returns null.
      v1 = vrt[vn1];
      v2 = vrt[vn2];
      v3 = vrt[vn3];
      // Corners are passed in the reverse of file order, third vertex first, each with its own u/v
      // bytes.
      obj3[i] = new Polygon3V(v3, u2, v2y, v2, u1, v1y, v1, u0, v0);
      obj3[i].tex = tex;
    }
    Polygon4V[] obj4 = new Polygon4V[data.readShort()];
    // Quads start again from texture 0 rather than inheriting the last triangle texture.
    tex = 0;
    int vn4;
    Vertex v4;
    for (i = 0; i < obj4.length; i++) {
      vn1 = data.readShort();
      if (vn1 == (short) 0x8000) {
        tex = data.readShort();
        vn1 = data.readShort();
      }
      vn2 = data.readShort();
      vn3 = data.readShort();
      vn4 = data.readShort();
      byte u0 = data.readByte();
      byte v0 = data.readByte();
      byte u1 = data.readByte();
      byte v1y = data.readByte();
      byte u2 = data.readByte();
      byte v2y = data.readByte();
      byte u3 = data.readByte();
      byte v3y = data.readByte();
      v1 = vrt[vn1];
      v2 = vrt[vn2];
      v3 = vrt[vn3];
      v4 = vrt[vn4];
      obj4[i] = new Polygon4V(v4, u3, v3y, v3, u2, v2y, v2, u1, v1y, v1, u0, v0);
      obj4[i].tex = tex;
    }
    // Triangles fill the array first, then quads; ind runs on across both loops.
    RenderObject objn[] = new RenderObject[obj3.length + obj4.length];
    int ind = 0;
    for (i = 0; i < obj3.length; i++, ind++) {
      objn[ind] = obj3[i];
    }
    for (i = 0; i < obj4.length; i++, ind++) {
      objn[ind] = obj4[i];
    }
    System.out.println("Mesh " + fname + " \u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u20ac\u0420\u0451\u0420\u0405: " + vrt.length + " \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0451\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u0455\u0420\u0406: " + objn.length);
    return new Mesh(vrt, objn);
  }
}
