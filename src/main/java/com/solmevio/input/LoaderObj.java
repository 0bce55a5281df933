/*
 * Turns Wavefront OBJ text, read as a resource, into meshes. Each "o " or "g " line starts a new
 * mesh. createFromObj reads the lines once and fills per-mesh vectors with scaled integer
 * vertices, texel UVs and faces; readFace turns face indices into elements of those vectors, and
 * createMesh packs them into a Mesh. OBJ indices count across the whole file, so the offsets vpos
 * and vtpos remove the counts of earlier meshes. load joins all the pieces into one Mesh.
 */
package com.solmevio.input;

import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.math.Vector3D;

import java.io.IOException;
import java.util.Vector;

public class LoaderObj {
	public static Mesh load (String file, float widthMod, float heightMod, float deepMod, int textureSize) throws IOException {
		Mesh meshes[] = loadMeshes(file, widthMod, heightMod, deepMod, textureSize);
		return new Mesh(meshes);
	}
	public static Mesh[] loadMeshes (String file, float width, float height, float deep, int textureSize) throws IOException {
		return createFromObj (ResourceLoader.getStringFromResource(file),width,height,deep, textureSize);
	}
	private static Mesh[] createFromObj (String objStr, float width, float height, float deep, int textureSize) {
		// Carriage returns become newlines so CR and CRLF files split alike, and cutOnStrings
		// drops the empty strings this makes, so blank lines vanish.
		String lines[] = cutOnStrings (objStr.replace('\r','\n'),'\n');
		Vector meshes = new Vector();
		Vector vs = new Vector();
		Vector vt = new Vector();
		Vector fs = new Vector();
		Vertex v;
		Vector3D uv;
		RenderObject face;
		String meshName = null;
		int vpos = 0;
		int vtpos = 0;
		for(int i=0;i<lines.length;i++) {
			String str = lines[i];
			if(str.startsWith("#")) { //comment, skip
			} else {
				if(str.startsWith("o ") || str.startsWith("g ")) { //new mesh
					// The first name line has no mesh to close, so any vertices and faces before
					// it go into the first named mesh.
					if(meshName != null) {
						meshes.addElement(createMesh(vs,fs, meshName));
 						// The offsets go negative by the counts of earlier meshes. After an
 						// 8-vertex mesh, vpos is -8, so global index 9 maps to 9-1-8 = 0 in the
 						// new vertex list.
 						vpos-=vs.size();
						vtpos-=vt.size();
						vs.removeAllElements();
						vt.removeAllElements();
						fs.removeAllElements();
					}
					meshName = str.substring(2,str.length());
				}
				if(str.startsWith("v ")) {
					v = readVertex(str, width, height, deep);
					vs.addElement(v);
				}
				if(str.startsWith("vt ")) {
					uv = readUV(str, textureSize);
					vt.addElement(uv);
				}
				if(str.startsWith("f ")) {
					face = readFace(str, vs, vt, vpos, vtpos, textureSize);
					fs.addElement(face);
				}
			}
		}
		// The last mesh is always added, so text with no name line gives one mesh whose name is
		// null.
		meshes.addElement(createMesh(vs,fs, meshName));
		vs.removeAllElements();
		vt.removeAllElements();
		fs.removeAllElements();
		Mesh[] res = new Mesh[meshes.size()];
		meshes.copyInto(res);
		return res;
	}
	
	private static Mesh createMesh(Vector vs, Vector fs, String name) {
		Vertex vArr[] = new Vertex[vs.size()];
		RenderObject objn[] = new RenderObject[fs.size()];
		vs.copyInto(vArr);
		fs.copyInto(objn);
		
		Mesh mesh = new Mesh(vArr, objn);
		mesh.setName(name);
		return mesh;
	}
	
	private static Vector3D readUV (String str, int textureSize) {
		int  ent0 = str.indexOf(' ',0);
		int ent1 = str.indexOf(' ',ent0+1);
		int ent2 = str.indexOf(' ',ent1+1);
		if(ent2 == -1) ent2 = str.length();
		String sx = str.substring(ent0+1,ent1);
		String sy = str.substring(ent1+1,ent2);
		
		// Converts u and v to texel coordinates with v flipped, then clamps them to
		// 0..textureSize. With size 64, u=0.5 gives int(33) = 33, and v=0.25 gives int(0.75*64+1)
		// = 49.
		int  i = (int) (Float.parseFloat(sx) * textureSize + 1);
		int  j = (int) ((1 - Float.parseFloat(sy)) * textureSize + 1);
		Vector3D uv = new Vector3D(Math.min(textureSize,Math.max(0,i))
													, Math.min(textureSize,Math.max(0,j))
													, 0);
		return uv;
	}
	
	private static Vertex readVertex (String str, float width, float height, float deep) { // v 0.000000 24.000000 -67.000000
		int ent0 = str.indexOf(' ',0);
		int ent1 = str.indexOf(' ',ent0+1);
		int ent2 = str.indexOf(' ',ent1+1);
		int ent3 = str.indexOf(' ',ent2+1);
		if(ent3 == -1) ent3 = str.length();
		
		String sx = str.substring(ent0+1,ent1);
		String sy = str.substring(ent1+1,ent2);
		String sz = str.substring(ent2+1,ent3);
		
		// Each coordinate is scaled, then truncated toward zero, so 1.9 with a width of 10 gives
		// 19.
		int x = (int) (Float.parseFloat(sx) * width);
		int y = (int) (Float.parseFloat(sy) * height);
		int z = (int) (Float.parseFloat(sz) * deep);
		Vertex v = new Vertex(x,y,z);
		return v;
	}
	
	private static RenderObject readFace(String st, Vector vs, Vector vt, int vpos, int vtpos, int textureSize) { //f 148/148/13 149/149/13 147/147/13
		String vars[] = cutOnStrings(st,' ');
		// Splits one "v/vt/vn" token on slashes. Two adjacent slashes give an empty string, and so
		// does any call past the end, so "5//2" and "5" both give an empty UV part.
		class VSTok {
			private String str;
			private char d;
			private int pos;

			VSTok (String s, char c) {
				str = s;
				d = c;
				pos = 0;
			}
			String next() {
				if(pos>=str.length()) return "";
				int next = str.indexOf(d, pos);
				if(next == -1) next = str.length();
				String ns = str.substring(pos, next);
				pos = next+1;
				return ns;
			}
		}
		Vector v3s = new Vector();
		Vector uvs = new Vector();
		int ivs, iuv;
		String ivss, iuvs;
		// vars[0] is the "f" keyword, so the corners start at vars[1].
		for(int i=0;i<vars.length-1;i++) {
			VSTok vtk = new VSTok(vars[i+1],'/');
			ivss = vtk.next();
			iuvs = vtk.next();
			ivs = Integer.parseInt(ivss) - 1;
			iuv = iuvs.length() > 0 ? Integer.parseInt(iuvs) - 1 : -1;
			Vertex v  = (Vertex )vs.elementAt(ivs+vpos);
			// a face with no texture coordinates takes texel (0, 0)
			Vector3D uv = iuvs.length() > 0 ? (Vector3D )vt.elementAt(iuv+vtpos) : new Vector3D(0, 0, 0);
			v3s.addElement(v );
			uvs.addElement(uv);
		}
		// Corners are passed to the polygon in reverse file order.
		if(v3s.size() == 3) { //3v polygon
			Vertex v1 = (Vertex )v3s.elementAt(2);
			Vector3D uv1 = (Vector3D )uvs.elementAt(2);
			Vertex v2 = (Vertex )v3s.elementAt(1);
			Vector3D uv2 = (Vector3D )uvs.elementAt(1);
			Vertex v3 = (Vertex )v3s.elementAt(0);
			Vector3D uv3 = (Vector3D )uvs.elementAt(0);
			// fixUV changes the Vector3D stored in vt in place. Capping it at textureSize-1 again
			// for a later face changes nothing.
			fixUV(uv1, textureSize);
			fixUV(uv2, textureSize);
			fixUV(uv3, textureSize);
			return new Polygon3V (v1, (byte) uv1.x, (byte) uv1.y, 
														v2, (byte) uv2.x, (byte) uv2.y,
														v3, (byte) uv3.x, (byte) uv3.y);
		}
		if(v3s.size() == 4) { //4v polygon
			Vertex v1 = (Vertex )v3s.elementAt(3);
			Vector3D uv1 = (Vector3D )uvs.elementAt(3);
			Vertex v2 = (Vertex )v3s.elementAt(2);
			Vector3D uv2 = (Vector3D )uvs.elementAt(2);
			Vertex v3 = (Vertex )v3s.elementAt(1);
			Vector3D uv3 = (Vector3D )uvs.elementAt(1);
			Vertex v4 = (Vertex )v3s.elementAt(0);
			Vector3D uv4 = (Vector3D )uvs.elementAt(0);
			fixUV(uv1, textureSize);
			fixUV(uv2, textureSize);
			fixUV(uv3, textureSize);
			fixUV(uv4, textureSize);
			return new Polygon4V (v1, (byte) uv1.x, (byte) uv1.y, 
														v2, (byte) uv2.x, (byte) uv2.y,
														v3, (byte) uv3.x, (byte) uv3.y,
														v4, (byte) uv4.x, (byte) uv4.y);
		}
		// Faces with any other corner count give null, and the caller still adds that null to the
		// face list.
		return null;
	}
	
	private static void fixUV (Vector3D uv, int textureSize) {
		// readUV can return textureSize, which is one past the last texel, so this caps it at
		// textureSize-1.
		uv.x = Math.min (textureSize-1, uv.x);
		uv.y = Math.min (textureSize-1, uv.y);
	}
	
	private static String[] cutOnStrings(String str, char c) {
		Vector vs = new Vector();
		StringBuffer sbuf = new StringBuffer();
		for(int i=0;i<str.length();i++) {
			char n = str.charAt(i);
			if(n != c) sbuf.append(n);
			// The last character also flushes the buffer, so the final piece is kept even without
			// a trailing separator.
			if(n == c || i == str.length()-1) {
				if(sbuf.length() > 0) vs.addElement(sbuf.toString());
				sbuf = new StringBuffer();					
			}
		}
		String[] sarr = new String[vs.size()];
		vs.copyInto(sarr);
		return sarr;
	}
}
