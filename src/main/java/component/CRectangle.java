/*
 * Mutable rectangle of integer left, top, width and height, read field by field by
 * CUtility.isCollideRect.
 */
package component;

public class CRectangle {
	public int iX, iY, iW, iH;

	public CRectangle() {
		iX = 0;
		iY = 0;
		iW = 0;
		iH = 0;
	}

	public CRectangle(int iX, int iY, int iW, int iH) {
		this.iX = iX;
		this.iY = iY;
		this.iW = iW;
		this.iH = iH;
	}

	public void set(int iX, int iY, int iW, int iH) {
		this.iX = iX;
		this.iY = iY;
		this.iW = iW;
		this.iH = iH;
	}
}
