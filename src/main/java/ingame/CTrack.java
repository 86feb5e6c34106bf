/*
 * Builds an endless road from four tile groups spaced 225 units apart along negative z, each
 * holding a road or divider piece and four roadside models. update slides all groups toward the
 * camera by the speed. Once a full tile length has passed, the front group is emptied, refilled by
 * buildTile and moved behind the last one. A static counter cycles the tile pattern, and the
 * passed-tile count drives level increases.
 */
package ingame;

import component.CUtility;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

public class CTrack {
	private M3GManager m_3D;
	/**
	 * Number of roadside models; the last one is also the only model used in busy stretches.
	 */
	private int iNoOfTileTypes = 5;
	private Node nRoad = null;
	private Node nRoadDivider = null;
	private Node nSideTiles[] = new Node[iNoOfTileTypes];	
	/**
	 * Ring of four live tile groups, with index 0 nearest the camera; update rotates it.
	 */
	private Group groupTiles[] = new Group[4];
	private Node nActiveTiles[] = new Node[4];
	/**
	 * Distance the road must still move before the front tile is recycled; it starts at one tile
	 * length, 225.
	 */
	private float fDistanceToNextTile;
	private int iNumberOfTilePassed;
	private int iDistCovered;
	/**
	 * Counts built tiles in a cycle of 35: tiles 10 and 20 are dividers, tiles 31 to 35 are busy,
	 * then the count wraps to 0. It is static, so every instance shares it.
	 */
	public static int iGenerateCounter;
	private boolean bSetBusyBG;
	private boolean bSetDivider;
	private Group nGroup;

	public CTrack(M3GManager m3d) {
		m_3D = m3d;
		// loadModels calls buildTile four times and raises the counter; the reset afterwards
		// restarts the pattern from the first tile built during play.
		loadModels();
		fDistanceToNextTile = 225.0f;
		iNumberOfTilePassed = 0;
		iGenerateCounter = 0;
		iDistCovered = 0;
		bSetBusyBG = false;
		bSetDivider = false;
	}
	
	private void loadModels() {
		// Each result is child 0 of its file's root world, already detached from that world.
		nRoad = (Group) m_3D.to_Load("/m3g/road.m3g", 0);
		nRoadDivider = (Group) m_3D.to_Load("/m3g/road_divider.m3g", 0);
		nSideTiles[0] = m_3D.to_Load("/m3g/building_01_16x16.m3g", 0);
		nSideTiles[1] = m_3D.to_Load("/m3g/building_02_16x16.m3g", 0);
		nSideTiles[2] = m_3D.to_Load("/m3g/building_03_16x16.m3g", 0);
		nSideTiles[3] = m_3D.to_Load("/m3g/building_04_16x16.m3g", 0);
		nSideTiles[4] = m_3D.to_Load("/m3g/fob.m3g", 0);
		
		
		for(int i = 0; i<4; ++i) {
			nGroup = new Group();
			groupTiles[i] = buildTile(nGroup);
			// The initial groups sit at z 0, -225, -450 and -675.
			groupTiles[i].setTranslation(0, 0, -225.0f*i);
			m_3D.world.addChild(groupTiles[i]);
		}
	}
	
	public void unload () {
		int i, j;
		// Each pass removes the five children that buildTile adds, always taking child 0, then
		// detaches the group from the world.
		for(i = 0; i<3; ++i) {
			for(j=0; j<5; ++j)
				groupTiles[i].removeChild(groupTiles[i].getChild(0));
			m_3D.world.removeChild(groupTiles[i]);
			groupTiles[i] = null;
		}
		for(i = 0; i < iNoOfTileTypes; ++i)
			nSideTiles[i] = null;
		nRoad = null;
		nRoadDivider = null;				
	}
	
	private Group buildTile(Group grp) {
		
		int iWidth = 0;
		++iGenerateCounter;
		
		bSetBusyBG = false;
		// The divider flag set here is used and cleared when the tiles are placed below.
		if(iGenerateCounter == 10 ||  iGenerateCounter == 20) {
			bSetDivider = true;
		}

		else if(iGenerateCounter > 30) {
			// In a busy stretch, tiles 31 to 35 use only the last model, placed closer in at width
			// 42; reaching 35 restarts the cycle.
			bSetBusyBG = true;
			if(iGenerateCounter == 35)
				iGenerateCounter = 0;
		} 
		for(int i = 0; i < 4; ++i) {
			
			if(!bSetBusyBG) {
				// Duplicating lets one loaded model appear in several groups at once; a normal
				// tile takes a random type from the whole set and stands 60 units out.
				nActiveTiles[i] = (Node)nSideTiles[CUtility.getRandomNumberInRange(0, iNoOfTileTypes-1)].duplicate();
				iWidth = 60;
			}
			else {
				nActiveTiles[i] = (Node)nSideTiles[iNoOfTileTypes-1].duplicate();
				iWidth = 42;
			}
		
		}
		
		if(bSetDivider)
		{
			bSetDivider = false;
			// Divider tiles stand 100 and 220 units to either side, 70 units ahead, turned 90
			// degrees.
			nActiveTiles[0].setTranslation(100,0,-70);
			nActiveTiles[1].setTranslation(-100,0,-70);
			nActiveTiles[2].setTranslation(220,0,-70);
			nActiveTiles[3].setTranslation(-220,0,-70);
			nActiveTiles[0].postRotate(90.0f, 0, 1, 0);
			nActiveTiles[1].postRotate(90.0f, 0, 1, 0);
			nActiveTiles[2].postRotate(90.0f, 0, 1, 0);
			nActiveTiles[3].postRotate(90.0f, 0, 1, 0);
			
			grp.addChild((Node)nRoadDivider.duplicate());
		}	
		else
		{	
			// Normal tiles go two per side at z plus and minus 60; the negative-x pair turns 180
			// degrees to face the road.
			nActiveTiles[0].setTranslation(iWidth,0,60);
			nActiveTiles[1].setTranslation(iWidth,0,-60);
			nActiveTiles[2].setTranslation(-iWidth,0,60);
			nActiveTiles[3].setTranslation(-iWidth,0,-60);
			nActiveTiles[2].postRotate(180.0f, 0, 1, 0);
			nActiveTiles[3].postRotate(180.0f, 0, 1, 0);

			grp.addChild((Node)nRoad.duplicate());
		}

		// The road piece plus these four tiles make the five children that update and unload
		// remove.
		for(int i = 0; i < 4; ++i) {
			grp.addChild(nActiveTiles[i]);
		}
		return grp;
	}
	
	public void update(int iSpeed) {
		// The front tile has passed, so it is recycled, and the overshoot carries into its
		// placement. After 230 units of travel the distance is -5 and the other groups sit at 5,
		// -220 and -445, so the rebuilt group goes to -675 - (-5) = -670, exactly 225 behind.
		if (fDistanceToNextTile <= 0) {	
			for(int i = 0; i < 5; ++i)
				groupTiles[0].removeChild(groupTiles[0].getChild(0));
		
			m_3D.world.removeChild(groupTiles[0]);
			// Reuses the same Group object once its children are cleared.
			Group rebuilt = buildTile(groupTiles[0]);
			groupTiles[0] = groupTiles[1];
			groupTiles[1] = groupTiles[2];
			groupTiles[2] = groupTiles[3];
			groupTiles[3] = rebuilt;
			
			groupTiles[3].setTranslation(0, 0, -675.0f - fDistanceToNextTile);
		
			m_3D.world.addChild(groupTiles[3]);
			fDistanceToNextTile += 225.0f;
			++iNumberOfTilePassed;
			
			// Every fifth recycled tile raises the level, except at speed 0.
			if((iNumberOfTilePassed%5 == 0)&& iSpeed !=0) {
				CIngameStatePlay.increaseLevel();
			}
		}
		
		for(int i = 0; i < 4; ++i)
			groupTiles[i].translate(0, 0, iSpeed);
		fDistanceToNextTile -= iSpeed;
		// Distance grows by a quarter of the speed, rounded down: speed 10 adds 2.
		iDistCovered += iSpeed>>2;
	}
	public int getDistanceCovered() {
		return iDistCovered;
	}
}
