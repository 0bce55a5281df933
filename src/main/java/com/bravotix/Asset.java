/*
 * Caches loaded textures, meshes, mesh arrays and morphing objects in one Hashtable keyed by
 * resource path. Each getter returns the cached object if present; otherwise it loads it through
 * Texture.createTexture, LoaderObj or Loader3D and stores it. Entries are stored as plain Objects
 * and cast on lookup, so asking for one key as two different types throws ClassCastException.
 */
package com.bravotix;

import com.demo.Main;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Morphing;
import com.solmevio.graphics3d.Texture;
import com.solmevio.input.Loader3D;
import com.solmevio.input.LoaderObj;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Caching of loaded resources.
 */
public class Asset {
    // storing hashed resources
    private Hashtable table = new Hashtable();

    
    public Asset() {
    }
    
    /**
     * Removes all cached data.
     */
    public void clear() {
        table.clear();
    }
    
    /**
     * Removes data associated with the string key.
     */
    public void remove(String key) {
        // While Main.precache is true, remove does nothing, so every entry stays cached and
        // nothing is destroyed.
        if (table.containsKey(key) && !Main.precache) {
            Object value = table.get(key);
            if (value instanceof Texture) {
                ((Texture) value).destroy();
                value = null;
            }
            if (value instanceof Mesh) {
                ((Mesh) value).destroy();
                value = null;
            }
            if (value instanceof Mesh[]) {
                Mesh m[] = (Mesh[]) value;
                for (int i = 0; i < m.length; i++) {
                    m[i].destroy();
                }
            }
            table.remove(key);
            value = null;
        }
    }
  
    
    public Texture getTexture(String key) {
        Texture texture =  (Texture) table.get(key);
        
        // A null texture is not cached, so a key that fails to load is tried again on each call.
        if (texture == null) {
            texture = Texture.createTexture(key);
            
            if (texture != null) table.put(key, texture);
        }
        return texture;
    }
    
    public void prepareTexture(String key) {
        getTexture(key);
    }

    /**
     * The flag is set on the shared cached texture, so it also changes what earlier callers of the
     * same key see.
     */
    public Texture getTexture(String key, boolean fixed) {
        Texture texture = getTexture(key);
        if (texture != null) {
            texture.setPerspectiveCorrection(fixed);
        }
        return texture;
    }
    
    
    public Mesh getMesh(String key, int scaleX, int scaleY, int scaleZ, int textureSize) throws IOException {
        Mesh mesh = (Mesh) table.get(key);
        
        if (mesh == null) {
            mesh = LoaderObj.load(key, scaleX, scaleY, scaleZ, textureSize);
            // Only the first call's scale and texture-size arguments take effect; later calls with
            // the same key get that mesh unchanged.
            table.put(key, mesh);
        }
        return mesh;
    }
    
    public Mesh[] getMeshes_iceberg(String key, int scaleX, int scaleY, int scaleZ) throws IOException {
        Mesh[] mesh = (Mesh[]) table.get(key);
        
        if (mesh == null) {
            mesh = Loader3D.loadMeshes(key, scaleX, scaleY, scaleZ);
            if (mesh != null) table.put(key, mesh);
        }
        return mesh;
    }
         
    /**
     * Unlike remove, this nulls the array slots and drops the entry without calling destroy on the
     * meshes.
     */
    public void removeMeshes(String key) throws IOException {
        Mesh mesh[] = (Mesh[]) table.get(key);
        if (mesh != null) {
            for (int i = 0; i < mesh.length; i++) {
                mesh[i] = null;
            }
            table.remove(key);
        }
    }
    
        
    /**
     * Obtains the desired mesh from its proper source.
     */
    public Mesh[] getMeshes(String key, int scaleX, int scaleY, int scaleZ, int textureSize) throws IOException {
        Mesh mesh[] = (Mesh[]) table.get(key);
        
        if (mesh == null) {
            mesh = LoaderObj.loadMeshes(key, scaleX, scaleY, scaleZ, textureSize);
            table.put(key, mesh);
        }

        return mesh;
    }
    

    public Morphing getMorphing(String key, int scaleX, int scaleY, int scaleZ) throws IOException {

        // The "morphing " prefix keeps this entry apart from a mesh array cached under the same
        // path by getMeshes.
        Morphing m = (Morphing) table.get("morphing " + key);

        if (m == null) {
            m = Morphing.create(LoaderObj.loadMeshes(key, scaleX, scaleY, scaleZ, 0));
            table.put("morphing " + key, m);
        }
        return m;

    }
}
