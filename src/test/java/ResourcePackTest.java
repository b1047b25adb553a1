/*
 * Feeds BoardUtil.advanceState a hand-written pack through an in-memory stream and checks each
 * decoded slot. It then has Machine.getPipeline load a shipped pack together with its
 * dependencies. The first test shows the layout: a flag byte, three int counts, then each value as
 * a leading short, a type byte and its payload, or a short that refers back to an earlier slot.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class ResourcePackTest {

	@Test
	public void readValueReadsAPackWithABackReference() throws Exception {
		// A pack as tools/packs.py writes it: flag, no links, 5 values, 4 slots.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(5);
		out.writeInt(4);
		// Type 7 with a count of 3 stores the zero terminator too, so the text reads back as Hi.
		out.writeShort(0); out.writeByte(7); out.writeShort(3); out.writeChars("Hi\0");
		// Type 6 with a count of 2, then the shorts 5 and -1, reads back as a short array.
		out.writeShort(0); out.writeByte(6); out.writeShort(2); out.writeShort(5); out.writeShort(-1);
		out.writeShort(2); // back-reference to slot 0
		// Type 15 carries a full int, which 70000 needs because it is too large for a short.
		out.writeShort(0); out.writeByte(15); out.writeInt(70000);
		// Type -2 with the byte 1 reads back as Boolean.TRUE.
		out.writeShort(0); out.writeByte(-2); out.writeByte(1);
		byte[] data = bytes.toByteArray();

		Table table = new Table();
		// The stream is replaced with the in-memory bytes and the length is set to match them.
		table.buffer = new Buffer(Machine.toText("/no-such-file"), data.length);
		table.buffer.stream = new ByteArrayInputStream(data);
		table.buffer.length = data.length;
		// One block spans the whole data, from offset 0 to its length.
		table.blocks = new int[] {0, data.length};
		Pipeline p = new Pipeline();
		p.table = table;
		// Starting from state 1, reaching 6 means the pack is read; the final position check shows
		// that every byte was consumed.
		p.state = 1;
		BoardUtil.advanceState(p);

		assertEquals(6, p.state);
		Text text = (Text) BoardUtil.getSlotValue(0, p);
		assertEquals("Hi", BoardUtil.toStringChars(text, 0, BoardUtil.lengthOfZeroTerminated(text.chars)));
		assertArrayEquals(new short[] {5, -1}, (short[]) BoardUtil.getSlotValue(1, p));
		assertSame(text, BoardUtil.getSlotValue(2, p));
		assertEquals(Integer.valueOf(70000), BoardUtil.getSlotValue(3, p));
		assertEquals(Boolean.TRUE, BoardUtil.getSlotValue(4, p));
		assertEquals(data.length, table.buffer.position);
	}

	@Test
	public void getPipelineLoadsAShippedPackAfterItsDependencies() {
		Machine.loadImmediately = true;
		Pipeline p = Machine.getPipeline(49158);
		assertEquals(6, p.state);
		assertTrue(BoardUtil.getSlotValue(0, p) instanceof Text);
		// collectDependencies names 51, 14 and 15 for pack 6; each is cached and loaded
		assertTrue(Machine.isLoaded(BoardUtil.findResource(417843)));
		assertTrue(Machine.isLoaded(BoardUtil.findResource(114702)));
		assertTrue(Machine.isLoaded(BoardUtil.findResource(122895)));
		// A second request for the same id returns the cached pipeline.
		assertSame(p, Machine.getPipeline(49158));
	}
}
