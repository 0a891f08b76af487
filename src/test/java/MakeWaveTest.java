/*
 * Drives MakeWave the way a user would, by clicking its buttons and setting its sliders, then
 * checks the fields those actions change: frequency, key number, sample and gain arrays, output
 * line gain, painted pixels and the byte buffer. Most tests build MakeWave directly, while start()
 * goes through main() and takes the panel out of the frame main() shows. wait_for() polls because
 * playback runs on another thread, and paint() renders the meter panel into an offscreen image
 * that has() then searches for a color.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JFrame;

import org.junit.Test;

/*** One test a job, through MakeWave as main() joins it, with the sound-device stand-in of stubs/. ***/
public class MakeWaveTest {
	/**
	 * Disposing the frame makes it no longer displayable, so the next call finds only the frame
	 * its own main() created; the panel is taken as the first component of that JFrame's content
	 * pane.
	 */
	static MakeWave start(String... s) {
		MakeWave.main(s);
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable()) {
				f.dispose();
				return (MakeWave)((JFrame)f).getContentPane().getComponent(0);
			}
		}
		throw new AssertionError("no frame");
	}
	static void wait_for(BooleanSupplier ok) throws InterruptedException {
		// Polls every 50 ms for up to 100 tries, about five seconds, then asserts once more so a
		// condition met on the last check still passes.
		for (int i = 0; i < 100 && ! ok.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(ok.getAsBoolean());
	}
	static float gain(SourceDataLine l) {
		return ((FloatControl)l.getControl(FloatControl.Type.MASTER_GAIN)).getValue();
	}
	static boolean has(BufferedImage im, Color c) {
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if (im.getRGB(x, y) == c.getRGB()) return true;
		return false;
	}
	/**
	 * The panel needs a nonzero size first, since BufferedImage rejects a zero width or height;
	 * meter_and_wave_display sets 300 by 240.
	 */
	static BufferedImage paint(MakeWave.Memori m) {
		BufferedImage im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		m.paint(im.getGraphics());
		return im;
	}

	@Test public void main_takes_optional_frequency() {
		// Expected: no argument gives 440 Hz, "-300" gives 300 Hz, 9999 ends at the slider maximum
		// 4200, and text falls back to 440 with a message on stderr, which is captured by swapping
		// System.err and restored in finally.
		assertEquals(440, start().slFreq.getValue());
		assertEquals(300.0, start("-300").getFrequency(), 0);
		assertEquals(4200, start("9999").slFreq.getValue());
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			assertEquals(440.0, start("abc").getFrequency(), 0);
		} finally {
			System.setErr(err);
		}
		assertTrue(buf.toString().contains("Well, Set to 440Hz Start."));
	}

	@Test public void start_plays_until_stop() throws Exception {
		MakeWave mw = new MakeWave(440);
		mw.jbStart.doClick();
		SourceDataLine l = mw.line;
		assertEquals("Stop", mw.jbStart.getText());
		// A frame position above zero shows that a write has reached the line.
		wait_for(() -> l.isRunning() && l.getLongFramePosition() > 0);
		mw.jbStart.doClick();
		assertEquals("Start", mw.jbStart.getText());
		mw.jbStart.doClick();  // Start again while the old write still blocks
		SourceDataLine l2 = mw.line;
		wait_for(() -> ! l.isOpen());
		assertTrue(l2.isOpen());
		mw.jbStart.doClick();
		wait_for(() -> ! l2.isOpen());
	}

	@Test public void hz_slider_sets_meter_and_tone() {
		MakeWave mw = new MakeWave(440);
		mw.slFreq.setValue(882);
		assertEquals(882.0, mw.getFrequency(), 0);
		// 880 Hz is twelve keys above key 48 for 440 Hz, and 882 Hz lies closest to it.
		assertEquals(60, mw.getKeyno());
		for (int n = 0; n < 100; n++) {
			assertEquals(mw.Data[n], mw.Data[n+50], 1);  // 44100 / 882 = 50 samples a period
			// Half a period later, 25 samples on, a sine has the opposite sign; the tolerance of 1
			// allows for rounding to short.
			assertEquals(-mw.Data[n], mw.Data[n+25], 1);
		}
	}

	@Test public void keys_scale_keeps_the_note() {
		MakeWave mw = new MakeWave(440);
		mw.jbDisp.doClick();
		assertEquals("Keys", mw.jbDisp.getText());
		// Keys mode turns the slider into 88 keys, 0 to 87, and 440 Hz becomes key 48.
		assertEquals(87, mw.slFreq.getMaximum());
		assertEquals(48, mw.slFreq.getValue());
		mw.slFreq.setValue(51);
		// Key 51 is three semitones up: 440 × 2^(3/12) = 523.251.
		assertEquals(523.251, mw.getFrequency(), 0.001);
		mw.jbDisp.doClick();
		assertEquals("Linear", mw.jbDisp.getText());
		assertEquals(4200, mw.slFreq.getMaximum());
		// Back in Linear the slider holds 523, the whole hertz of 523.251, while the key number
		// stays 51.
		assertEquals(523, mw.slFreq.getValue());
		assertEquals(51, mw.getKeyno());
	}

	@Test public void partials_share_the_gain() {
		MakeWave mw = new MakeWave(440);
		assertFalse(mw.jbInha.isEnabled() || mw.jtInha.isEnabled());
		mw.jcbPart.setSelectedItem(5);
		double sum = 0;
		for (int i = 1; i <= 5; i++) sum += mw.Gain[i];
		// Five partials split GMAX among them, and with no inharmonicity partial 5 runs at 5 × 440
		// Hz in radians per second.
		assertEquals(MakeWave.GMAX, sum, 1e-6);
		assertEquals(2 * Math.PI * 5 * 440, mw.Inh[5], 1e-9);
		assertTrue(mw.jbInha.isEnabled() && mw.jtInha.isEnabled());
	}

	@Test public void inharmonicity_stretches_partials() {
		MakeWave mw = new MakeWave(100);
		mw.jcbPart.setSelectedItem(3);
		mw.jtInha.setText("2");
		mw.jbInha.doClick();
		assertEquals("Inha.", mw.jbInha.getText());
		// Partial i is raised by i² × Inha cents: for i = 3 and Inha = 2 that is 18 cents, a
		// factor 2^(18/1200).
		for (int i = 1; i <= 3; i++)
			assertEquals(2 * Math.PI * i * 100 * Math.pow(2, i * i * 2 / 1200.0), mw.Inh[i], 1e-9);
		mw.jbInha.doClick();
		assertEquals("Equal", mw.jbInha.getText());
		assertEquals(2 * Math.PI * 300, mw.Inh[3], 1e-9);
		// Each bad entry is tried after a valid "2" is applied; the field then shows the message
		// and Inha stays 0.
		String[][] bad = {{"abc", "Input error."}, {"0", "?"}};
		for (String[] b : bad) {
			mw.jtInha.setText("2");
			mw.jbInha.doClick();
			mw.jtInha.setText(b[0]);
			mw.jbInha.doClick();
			assertEquals(b[1], mw.jtInha.getText());
			assertEquals(0.0, mw.Inha, 0);
		}
	}

	@Test public void meter_and_wave_display() {
		MakeWave mw = new MakeWave(440);
		Color text = new Color(0, 234, 255);
		mw.memori.setSize(300, 240);
		BufferedImage im = paint(mw.memori);
		// Meter mode paints pink but no green, Wave mode the reverse, and the cyan text color
		// appears in both.
		assertTrue(has(im, Color.pink) && has(im, text) && ! has(im, Color.green));
		assertFalse(mw.jbP.isEnabled() || mw.jbM.isEnabled() || mw.jbW.isEnabled() || mw.jbN.isEnabled());
		mw.jbGrap.doClick();
		assertEquals("Wave", mw.jbGrap.getText());
		assertTrue(mw.jbP.isEnabled() && mw.jbM.isEnabled() && mw.jbW.isEnabled() && mw.jbN.isEnabled());
		im = paint(mw.memori);
		assertTrue(has(im, Color.green) && has(im, text) && ! has(im, Color.pink));
		mw.jbGrap.doClick();
		assertEquals("Meter", mw.jbGrap.getText());
		assertFalse(mw.jbP.isEnabled());
	}

	@Test public void zoom_buttons_scale_the_wave() {
		MakeWave mw = new MakeWave(440);
		mw.jbGrap.doClick();
		double g = mw.memori.gby;
		mw.jbP.doClick();
		// Each P multiplies gby by √2 and each M divides it, so one P then two M leave g/√2.
		assertEquals(g * Math.sqrt(2), mw.memori.gby, 1e-12);
		mw.jbM.doClick();
		mw.jbM.doClick();
		assertEquals(g / Math.sqrt(2), mw.memori.gby, 1e-12);
		mw.jbW.doClick();
		// W halves wby and N doubles it: from the start value 2, W gives 1, two N give 4, and W
		// gives 2.
		assertEquals(1, mw.memori.wby);
		mw.jbN.doClick();
		mw.jbN.doClick();
		assertEquals(4, mw.memori.wby);
		mw.jbW.doClick();
		assertEquals(2, mw.memori.wby);
	}

	@Test public void volume_sets_gain_also_after_start() throws Exception {
		MakeWave mw = new MakeWave(440);
		mw.slVolume.setValue(30);
		// Volume v in percent maps to the linear gain 1.9999 × (v/100)² + 0.0001, set in dB: 30
		// gives 0.1801, about −14.9 dB, already applied to the line that exists before Start.
		assertEquals(20 * Math.log10(1.9999 * 0.09 + 0.0001), gain(mw.line), 0.001);
		mw.slVolume.setValue(50);
		mw.jbStart.doClick();
		SourceDataLine l = mw.line;
		// At 50 the linear gain is 1.9999 × 0.25 + 0.0001 = 0.5, about −6.02 dB, carried over to
		// the new line opened by Start.
		assertEquals(-6.02, gain(l), 0.01);
		mw.jbStart.doClick();
		wait_for(() -> ! l.isOpen());
	}

	@Test public void key_and_frequency_rules() {
		MakeWave.Memori m = new MakeWave(440).memori;
		// Key 0 is 27.5 Hz and key 87 is 27.5 × 2^(87/12), about 4186.009 Hz; f2k clamps 10 Hz to
		// 0 and 4500 Hz to 87.
		assertEquals(27.5, m.getFreq(0), 1e-9);
		assertEquals(4186.009, m.getFreq(87), 0.001);
		assertEquals(48, m.f2k(440));
		assertEquals(0, m.f2k(10));
		assertEquals(87, m.f2k(4200));
		assertEquals(87, m.f2k(4500));
		// f2c gives cents off the key: 1200 × log2(523 / 523.251) is about −0.83.
		assertEquals(-0.83, m.f2c(51, 523), 0.005);
		// 493.88 Hz is key 50, and 50 % 12 = 2 must name H; 554.37 Hz is key 52, giving index 4,
		// Cis.
		assertEquals("H", m.Keynm[m.f2k(493.88) % 12]);
		assertEquals("Cis", m.Keynm[m.f2k(554.37) % 12]);
	}

	@Test public void short2byte_is_signed_little_endian() {
		MakeWave mw = new MakeWave(440);
		// A BUF_SIZE of 4 limits the conversion to the four samples set here.
		mw.BUF_SIZE = 4;
		mw.Data = new short[] {1, -1, 258, -32768};
		mw.short2byte();
		// Each short becomes low byte then high byte: 258 = 0x0102 gives 2, 1 and −32768 = 0x8000
		// gives 0, −128.
		assertArrayEquals(new byte[] {1, 0, -1, -1, 2, 1, 0, -128}, mw.Temp);
	}
}
