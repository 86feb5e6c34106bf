/*
 * Holds the shared Graphics3D instance, a World and a Camera, and offers helpers to set up the
 * camera, pull a node out of an M3G file, retexture a model and draw the world. loadCamera must
 * run before any render, because it adds the camera to the world and makes it the active camera.
 */
package ingame;

import constants.Constant3D;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public class M3GManager {
	public Graphics3D graphics3d = null;		
    public  World world = null;						
    public  Camera camera = null;					

	public M3GManager() {
			graphics3d = Graphics3D.getInstance();
			world = new World();
			camera = new Camera();
	}
	
	public void loadCamera() {
		// Sets a wide 100-degree view, raises the camera 12 units and tilts it 2 degrees down
		// about X.
		camera.setPerspective(100f,1f,1f,Constant3D.CAMERA_FAR_CLIPPING_PLANE);
		camera.translate(0.0f, 12.0f,0);
		camera.postRotate(-2f, 1, 0, 0);

        world.addChild (camera);
        world.setActiveCamera( camera );
	}
	
	public void unload () {
		camera = null;
		world = null;
		graphics3d = null;
	}
	
	/**
	 * Takes the file's root World, detaches its child at the given index and returns it. Returns
	 * null when the file holds no objects.
	 */
	public Node to_Load(String path, int index) {
		Object3D[] for_Load = null;
		try {
			for_Load = Loader.load(path);
		} catch (Exception e) {}
		if(0 < for_Load.length) {
		   World parent = (World) for_Load[0];
		   Node ret = parent.getChild(index);
		   // An M3G node can have only one parent, so the child must leave the loaded world before
		   // it can be added elsewhere.
		   parent.removeChild(ret);
		   return ret;
	    }
		return null;
	}
	
	public void render(Graphics g) {
		graphics3d.bindTarget(g);
        // Spans the full screen width, starting below a fixed top gap.
        graphics3d.setViewport(0, Constant3D.UPPER_GAP,Constant3D.SCREEN_WIDTH,Constant3D.SCREEN_HEIGHT_ASPECT);
        graphics3d.render(world);
        graphics3d.releaseTarget();
  	}
	
	/**
	 * Looks up a Texture2D and an Appearance by user ID inside the node, puts the newly loaded
	 * image in the texture and binds it to texture unit 0. A load failure is printed and leaves
	 * tex null.
	 */
	public void  changeTexture(String texture, int textureID, int index,Node n) {
		Image2D tex = null;
		try {
			tex = (Image2D)Loader.load(texture)[0];
		} catch (IOException e) {
			e.printStackTrace();
		}
		Texture2D txt = (Texture2D)n.find(textureID);
		txt.setImage(tex);
		Appearance app = (Appearance)n.find(index);
		app.setTexture(0, txt);
	}
}
