/*
 * Static helpers for a game screen: random numbers, hit tests for rectangles, boxes and points,
 * soft keys and a loading bar sized from CCanvas screen dimensions, text wrapping with customFont,
 * a mirrored double-width image, a tiled border box, and an HTTP score request with its URL and
 * reply parsing. State lives in static fields: random exists only between load and unload, the
 * button image loads on first soft-key paint, and border images load on the first drawBorder and
 * stay until unloadBorderImages.
 */
package component;

import game.CCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CUtility {
	
	/**
	 * Null until load; getRandomNumberInRange needs load to have run.
	 */
	private static Random random = null;
	/**
	 * Set only after /button.png loads, so a failed load is tried again on the next paint.
	 */
	private static boolean softKeyImageLoaded = false;
	private static Image buttonImage = null;

	// Used in drawBorder
	private static Image[] borderImages = new Image[10];
	private static int borderCornerSize = 0;
	private static int borderTileSize = 0;
	private static int borderMidHeight = 0;
	private static boolean borderImagesNeedLoad = true;

	static public void load() {
		random = new Random();
	}

	static public void unload() {
		random = null;
	}

	static public int getRandomNumberInRange(int min, int max) {
		// Result lies in min to max - 1; max must exceed min, and equal bounds divide by zero. Min
		// 3, max 7 gives 3 to 6.
		int v = Math.abs(random.nextInt()) % (max - min);
		return v + min;
	}
	
	static public boolean isCollideRect(CRectangle r1, CRectangle r2) {
		return isCollideRect(r1.iX, r1.iY, r1.iW, r1.iH, r2.iX, r2.iY, r2.iW, r2.iH);
	}

	static public boolean isCollideRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Strict comparisons make touching edges count as a hit: x1 0, w1 10 and x2 10 collide.
		if (x1 + w1 < x2)
			return false;
		if (x1 > x2 + w2)
			return false;
		if (y1 + h1 < y2)
			return false;
		if (y1 > y2 + h2)
			return false;
		return true;
	}

	/**
	 * Positions are centres and d, w, h full extents, so boxes overlap when each axis distance is
	 * at most half the summed sizes; x1 0, w1 4 against x2 3, w2 2 gives 3, not above 3, so x
	 * passes.
	 */
	static public boolean isCollideCube(float x1, float y1, float z1, float d1, float w1, float h1, float x2, float y2,
			float z2, float d2, float w2, float h2) {
		/* check z-coor */
		if (Math.abs(z2 - z1) > (d1 + d2) / 2) {
			return false;
		}
		/* check x-coor */
		if (Math.abs(x2 - x1) > (w1 + w2) / 2) {
			return false;
		}
		/* check y-coor */
		if (Math.abs(y2 - y1) > (h1 + h2) / 2) {
			return false;
		}
		return true;
	}

	/**
	 * Both edges are inclusive, so the test area spans w + 1 by h + 1 pixels.
	 */
	static public boolean isPointInRect(int x, int y, int left, int top, int w, int h) {
		if (x < left || x > left + w)
			return false;
		if (y < top || y > top + h)
			return false;
		return true;
	}

	/**
	 * The leftmost quarter of the screen over its bottom 45 pixels; on a 240 by 320 screen, x 0 to
	 * 60 and y 275 to 320.
	 */
	static public boolean isLSKPressed(int x, int y) {
		int width = CCanvas.iScreenW >> 2;
		int height = 45;
		int left = 0;
		int top = CCanvas.iScreenH - height;
		return isPointInRect(x, y, left, top, width, height);
	}

	static public boolean isRSKPressed(int x, int y) {
		int width = CCanvas.iScreenW >> 2;
		int height = 45;
		int left = CCanvas.iScreenW - (CCanvas.iScreenW >> 2);
		int top = CCanvas.iScreenH - height;
		return isPointInRect(x, y, left, top, width, height);
	}

	static public void paintLoadingBar(Graphics g, int percent) {
		int x = CCanvas.iScreenW >> 2;
		int y = CCanvas.iScreenH - (CCanvas.iScreenH >> 4);
		int width = CCanvas.iScreenW >> 1;
		int height = 5;
		
		// draw border
		g.setColor(0x00ff00);
		g.drawRoundRect(x - 2, y - 2, width + 4, height + 4, 10, 10);
		// draw bar
		g.setColor(0xff0000);
		// percent runs 0 to 20, with 20 filling the full width; at half the screen, 120 on 240
		// pixels, percent 10 gives 60. Multiplying before dividing keeps integer precision.
		g.fillRoundRect(x, y, width * percent / 20, height, 10, 10);
	}

	static public void paintSoftKeys(Graphics g, String left, String right) {
		int x, y;
		if (!softKeyImageLoaded) {
			try {
				buttonImage = Image.createImage("/button.png");
				softKeyImageLoaded = true;
			} catch (Exception e) {
			}
		}

		if (left != null && !left.equals("") && !left.equals(" ")) {
				x = 0;
				y = CCanvas.iScreenH;
				g.drawImage(buttonImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
				// Centres the label in a box 10 pixels wider than the text, starting at the left
				// edge.
				int c = g.getFont().stringWidth(left) + 10;
				g.setColor(0xff0000);
				g.drawString(left, c >> 1, CCanvas.iScreenH - 3, Graphics.BOTTOM | Graphics.HCENTER);
		}

		if (right != null && !right.equals("") && !right.equals(" ")) {
				x = CCanvas.iScreenW;
				y = CCanvas.iScreenH;
				g.drawImage(buttonImage, x, y, Graphics.BOTTOM | Graphics.RIGHT);
				int c = g.getFont().stringWidth(right) + 10;
				g.setColor(0xff0000);
				g.drawString(right, CCanvas.iScreenW - (c >> 1), CCanvas.iScreenH - 3, Graphics.BOTTOM
						| Graphics.HCENTER);
		}
	}

	static public void paintSoftKeys(Graphics g, Image left, Image right) {
		int x, y;
		if (!softKeyImageLoaded) {
			try {
				buttonImage = Image.createImage("/button.png");
				softKeyImageLoaded = true;
			} catch (Exception e) {
			}
		}

		if (left != null) {
				x = 0;
				y = CCanvas.iScreenH;
				g.drawImage(buttonImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(left, buttonImage.getWidth() >> 1, CCanvas.iScreenH, Graphics.BOTTOM|Graphics.HCENTER);				
		}

		if (right != null) {
				x = CCanvas.iScreenW;
				y = CCanvas.iScreenH;
				g.drawImage(buttonImage, x, y, Graphics.BOTTOM | Graphics.RIGHT);
				g.drawImage(right, CCanvas.iScreenW - (buttonImage.getWidth() >> 1), CCanvas.iScreenH, Graphics.BOTTOM|Graphics.HCENTER);
		}
	}
	
	/**
	 * Splits one too-wide line at its spaces into rows appended to rowVector. sb collects words,
	 * each followed by a space; when a word pushes sb past width, sb without that word becomes a
	 * row and the word starts the next. Text after the last space joins the final row if it fits,
	 * else gets its own row. With bContainZeroIndex set and i not the last index of text, a blank
	 * row follows.
	 */
	private static void wrapLine(String text, customFont aFont, int width, String line, char sIndex, int i,
			Vector rowVector, boolean bContainZeroIndex) {
		int indexPrev = 0, indexNext = 0;
		indexNext = line.indexOf(' ');
		StringBuffer sb = new StringBuffer();
		while (indexNext != -1) {
			String sub = line.substring(indexPrev, indexNext);
			sb.append(sub);
			sb.append(' ');
			int nW1;
			// A word wider than a row on its own keeps that row to itself.
			if ((nW1 = aFont.stringWidth(sb.toString())) > width && sb.length() > sub.length() + 1) {
				// Deletes only the word, so the stored row keeps the spaces on both sides of it:
				// if "aa bb " fits and "aa bb cc " does not, the row is "aa bb" plus two spaces
				// and "cc" is retried.
				sb.delete(sb.length() - sub.length() - 1, sb.length() - 1);
				rowVector.addElement(sb.toString());
				sb.delete(0, sb.length());
			}
			// an emptied buffer retries the same word on the next row
			if (sb.length() != 0) {
				indexPrev = indexNext + 1;
				indexNext = line.indexOf(' ', indexPrev);
			}
			if (indexNext != -1) {
				continue;
			}
			String tail = line.substring(indexPrev);
			if (nW1 + aFont.stringWidth(tail) <= width) {
				sb.append(tail);
				rowVector.addElement(sb.toString());
			} else {
				rowVector.addElement(sb.toString());
				rowVector.addElement(tail);
			}
			if (i != text.length() - 1 && bContainZeroIndex) {
				rowVector.addElement("");
			}
			break;
		}
	}

	/**
	 * Split the text into separate rows which fit into the screen size
	 */
	static public String[] getTextRows(String text, customFont aFont, int width) {
		int indexPrev = 0, indexNext;
		indexNext = text.indexOf('\n');
		Vector rowVector = new Vector();
		// if text contains line breaks
		if (indexNext != -1) {
			while (indexNext != -1) {
				String line = text.substring(indexPrev, indexNext + 1);

				// if the text is too long, wrap it at its spaces; a line without one is kept whole
				if (aFont.stringWidth(line) > width && line.indexOf(' ') != -1) {
					wrapLine(text, aFont, width, line, ' ', indexNext, rowVector, true);
				} else {
					rowVector.addElement(line);
					// A blank row follows every line but the one ending the text: "ab\ncd" yields
					// "ab\n", "" and "cd".
					if (indexNext != text.length() - 1) {
						rowVector.addElement("");
					}
				}
				if (indexNext == text.length()) {
					break;
				}
				indexPrev = indexNext + 1; // add 1 to pick up character
				indexNext = text.indexOf('\n', indexPrev);
				// Text after the last newline becomes one more segment by pointing indexNext at
				// the final character; the next search then finds nothing with indexPrev at the
				// end, ending the loop.
				if (indexNext == -1 && indexPrev != text.length()) {
					indexNext = text.length() - 1;
				}
			}
		} else {
			int index = text.length();
			String line = text.substring(0, index);
			// Text without newlines gets no blank rows, since wrapLine is told not to add them.
			if (aFont.stringWidth(line) > width && line.indexOf(' ') != -1) {
				wrapLine(text, aFont, width, line, ' ', index, rowVector, false);
			} else {
				rowVector.addElement(line);
			}
		}
		String[] rowArray = new String[rowVector.size()];
		rowVector.copyInto(rowArray);
		return rowArray;
	}

	public static Image getFlippedRGBImageAdded(String path) {
		try {
			// Create the image to double the width
			Image source = Image.createImage(path);
			Image dest = Image.createImage(source.getWidth() << 1, source.getHeight());
			// Draw the left half
		    Graphics destGraphics = dest.getGraphics();
			destGraphics.drawImage(source, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Mirror the source horizontally
		    Image flip = Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), Sprite.TRANS_MIRROR);
			// Draw the mirrored source as the right half
			destGraphics.drawImage(flip, source.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
			// Returns an immutable copy of the drawn canvas; any failure, such as a missing
			// resource, returns null.
			return Image.createImage(dest);
		} catch (Exception e) {

		}
		return null;
	}

	public static void unloadBorderImages() {
		for (int i = 0; i < 6; ++i) {
			borderImages[i] = null;
		}
		borderImages[6] = null;
		borderImages[7] = null;
		borderImages[8] = null;
		borderImages[9] = null;
		borderImagesNeedLoad = true;
	}

	public static void drawBorder(Graphics g, int x, int y, int width, int height) {
		if (borderImagesNeedLoad) {
			// Load default images
			for (int i = 0; i < 6; ++i) {
				try {
					borderImages[i] = Image.createImage("/box_" + i + ".png");
				} catch (IOException e) {
				}
			}
			// Create the flip images
			borderImages[6] = Image.createImage(borderImages[0], 0, 0, borderImages[0].getWidth(),
					borderImages[0].getHeight(), Sprite.TRANS_MIRROR);
			borderImages[7] = Image.createImage(borderImages[1], 0, 0, borderImages[1].getWidth(),
					borderImages[1].getHeight(), Sprite.TRANS_MIRROR);
			borderImages[8] = Image.createImage(borderImages[2], 0, 0, borderImages[2].getWidth(),
					borderImages[2].getHeight(), Sprite.TRANS_MIRROR);
			borderImages[9] = Image.createImage(borderImages[3], 0, 0, borderImages[3].getWidth(),
					borderImages[3].getHeight(), Sprite.TRANS_MIRROR);

			// Calculate size
			borderCornerSize = borderImages[0].getHeight();
			// Corner and tile heights also serve as their widths when stepping horizontally, and
			// image 1 adds borderMidHeight below each top corner.
			borderMidHeight = borderImages[1].getHeight();
			borderTileSize = borderImages[2].getHeight();
			borderImagesNeedLoad = false;
		}

		// Verify width and height input
		int drawWidth = width - (borderCornerSize << 1);
		// Space left between corners; vertically the top section takes a corner plus the mid
		// piece.
		int drawHeight = height - ((borderCornerSize << 1) + borderMidHeight);
		if (drawWidth < 0) {
			drawWidth = 0;
			// Too small a box grows to the minimum and shifts by half the shortfall to stay
			// centred: corner 10 and width 14 move x left 3 and make width 20.
			x -= ((borderCornerSize << 1) - width) >> 1;
			width = borderCornerSize << 1;
		}
		if (drawHeight < 0) {
			drawHeight = 0;
			y -= ((borderCornerSize << 1) + borderMidHeight - height) >> 1;
			height = (borderCornerSize << 1) + borderMidHeight;
		}

		// Fill with dark gray solid color
		g.setColor(0x3c3c3c);
		g.fillRect(x + borderCornerSize, y + borderCornerSize, width - (borderCornerSize << 1), height
				- (borderCornerSize << 1));

		// Draw corner
		int col = drawWidth / borderTileSize;
		// Whole tiles only: with corner 10, tile 8 and width 105, drawWidth 85 gives col 10, so
		// the right edge starts at x + 90 while the fill reaches x + 95.
		int row = drawHeight / borderTileSize;
		g.drawImage(borderImages[0], x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(borderImages[6], x + borderCornerSize + col * borderTileSize, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(borderImages[1], x, y + borderCornerSize, Graphics.TOP | Graphics.LEFT);
		g.drawImage(borderImages[7], x + borderCornerSize + col * borderTileSize, y + borderCornerSize, Graphics.TOP
				| Graphics.LEFT);

		// Draw border
		for (int i = 0; i < row; ++i) {
			g.drawImage(borderImages[2], x, y + borderCornerSize + borderMidHeight + i * borderTileSize, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(borderImages[8], x + borderCornerSize + col * borderTileSize, y + borderCornerSize
					+ borderMidHeight + i * borderTileSize, Graphics.TOP | Graphics.LEFT);
		}
		g.drawImage(borderImages[3], x, y + borderCornerSize + borderMidHeight + row * borderTileSize, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(borderImages[9], x + borderCornerSize + col * borderTileSize, y + borderCornerSize + borderMidHeight
				+ row * borderTileSize, Graphics.TOP | Graphics.LEFT);
		// Image 4 tiles the bottom edge and image 5 the top, each col tiles long.
		for (int i = 0; i < col; ++i) {
			g.drawImage(borderImages[4], x + borderCornerSize + i * borderTileSize, y + borderCornerSize
					+ borderMidHeight + row * borderTileSize, Graphics.TOP | Graphics.LEFT);
			g.drawImage(borderImages[5], x + borderCornerSize + i * borderTileSize, y, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public static String postScoreWithDetail(String url)
	{
		String recvStr = "";
		try{
	        
			HttpConnection hc = null;
			InputStream in = null;	
			
			System.out.println("Connecting ...");
			hc = (HttpConnection)Connector.open(url);
			hc.setRequestMethod(HttpConnection.POST);
			in = hc.openInputStream();
			int length=(int)hc.getLength();
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[256];
				int remaining = length;
				int n;
				// With a known length at most that many bytes are read; getLength gives -1 when
				// unknown, and then remaining never changes and reading runs to end of stream. A
				// zero length reads nothing.
				while (remaining != 0
						&& (n = in.read(buf, 0, (remaining > 0 && remaining < buf.length) ? remaining : buf.length)) != -1) {
					baos.write(buf, 0, n);
					if (remaining > 0) {
						remaining -= n;
					}
				}
				// Bytes decode with the platform default encoding; recvStr is set only after the
				// whole body is read, so an earlier failure returns an empty string.
				recvStr = new String(baos.toByteArray());
				baos.close();
			}
				
						
			hc.close();
			if (in != null) {
				in.close();
			}
		}
		catch (Exception e) {
			System.out.println("ERROR in connection" + e);
		}
		return recvStr;
	}
	
	public static String getURL(String uid, int noGames, String deviceModel, 
			int totalScoreAll, int totalCashAll, int totalSessions, int totalPoweupsAll, String platform)
	{
		// The data parameter holds a JSON object with every quote written as %22; values are
		// inserted as given.
		String linkURL = "http://scores.example/clientside_php/common.php?message_type=111&data=";
		String tempLink;
		
		// A blank uid leaves out the common object carrying user_id.
		if(uid.equals("") || uid.equals(" ")) {
			tempLink = linkURL + "{%22message_data%22:";
		}
		else {
			tempLink = linkURL + "{%22common%22:{%22user_id%22:%22" + uid + "%22},%22message_data%22:";
		}
		
		tempLink += "{%22games%22:" + noGames + ",";
		tempLink += "%22device_model%22:%22" + deviceModel + "%22,";
		// The score total goes under distance and the cash total under coins.
		tempLink += "%22distance%22:" + totalScoreAll + ",";
		tempLink += "%22coins%22:" + totalCashAll + ",";
		tempLink += "%22sessions%22:" + totalSessions + ",";
		tempLink += "%22poweups%22:" + totalPoweupsAll + ",";
		
		tempLink += "%22platform%22:%22" + platform + "%22}}";				
		
		return tempLink;
		
	}
	
	public static String parseUserID(String xml)
	{
		if(xml.equals("") || xml.equals(" ")) {
			return "";
		}
		
		String key = "user_id";
		int ps = xml.indexOf(key);
		// Takes everything from three characters past the key to three characters before the end:
		// the key at index 5 in a 30-character reply gives characters 15 to 26.
		String uid = xml.substring(ps + key.length() + 3, xml.length() - 3);
		System.out.println("UID:: " + uid);
		
		return uid;
	}
}
