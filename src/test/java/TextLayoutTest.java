/*
 * Checks question-text handling in three steps. parseChars decodes the stored bytes, wrapLines
 * breaks a multiline field into lines with their widths, and drawString paints with soft and
 * no-break spaces handled.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

// The question texts: read by parseChars, wrapped into lines by wrapLines, drawn by drawString.
public class TextLayoutTest {
	FontFace font;

	@Before
	public void start() throws Exception {
		HeadlessDevice.start();
		font = BoardUtil.newFont(0, 0);
	}

	int width(String s) {
		Text text = Machine.toText(s);
		return Machine.measureText(text, 0, s.length(), true, font);
	}

	@Test
	public void wrapLinesBreaksAtTheLastSpaceThatFits() {
		Field field = new Field();
		field.multiline = true;
		field.font = font;
		field.text = Machine.toText("one two three");
		field.length = 13;
		// The width fits "one two thr" exactly, so "three" cannot fit on the first line and the
		// break falls at the space at index 7.
		field.width = (short) (width("one two thr"));
		BoardUtil.wrapLines(field);

		assertEquals(2, field.lineCount);
		// start in the low half, end in the high half; the space at the break is on no line
		assertEquals(0 | 6 << 16, field.lineRanges[0]);
		// Ends are inclusive: "one two" is 0..6 and "three" is 8..12, while the entry after the
		// last line holds the text length, 13.
		assertEquals(8 | 12 << 16, field.lineRanges[1]);
		assertEquals(13, field.lineRanges[2] & 0xffff);
		assertEquals(width("one two"), field.lineWidths[0]);
	}

	/**
	 * Paints the first count characters into an 80×20 image, so two drawings can be compared pixel
	 * by pixel.
	 */
	int[] draw(String s, int count) {
		Image image = Image.createImage(80, 20);
		Machine.loop = new MainCanvas(null);
		Machine.loop.target = new PaintTarget();
		Machine.loop.target.graphics = image.getGraphics();
		BoardUtil.drawString(null, Machine.toText(s), (short) 0, (short) 0, 0, count, font);
		int[] pixels = new int[80 * 20];
		image.getRGB(pixels, 0, 80, 0, 0, 80, 20);
		return pixels;
	}

	@Test
	public void aSoftHyphenShowsOnlyWhereTheDrawnTextEnds() {
		// The soft hyphen sits at index 2. Drawing 3 characters ends on it, so it shows as "-".
		// Drawing 5 passes it, so it shows nothing.
		assertArrayEquals(draw("ab-", 3), draw("ab\u00adcd", 3));
		assertArrayEquals(draw("abcd", 4), draw("ab\u00adcd", 5));
		assertArrayEquals(draw("a b", 3), draw("a\u00a0b", 3));
	}

	@Test
	public void drawingFromTheEndOfATextToItsEndDrawsNothing() {
		assertArrayEquals(draw("", 0), draw("", -1));
	}

	@Test
	public void aQuestionTextKeepsACharacterWhoseLowByteIsZero() {
		Text text = new Text(0);
		// Characters are read as two-byte pairs, low byte first: (0x00, 0x4e) gives 0x4e00 and
		// (0x41, 0x00) gives 'A'. The zero pair ends the text, so all 6 bytes are consumed.
		byte[] data = {0x00, 0x4e, 0x41, 0x00, 0, 0};
		assertEquals(6, BoardUtil.parseChars(data, 0, text, null));
		assertEquals(0x4e00, text.chars[0]);
		assertEquals('A', text.chars[1]);
	}
}
