/*** Stand-in for the sound device, on the test classpath only. ***/
/**********
A Java Sound MixerProvider whose one mixer hands out SourceDataLines of
16-bit signed little-endian mono PCM. write() applies MASTER_GAIN, blocks
for the play time of the frames, and appends the samples as raw PCM to
the file named by the system property stubs.audio.file, if any.
**********/
package stubs;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDevice extends MixerProvider {
	static final Mixer.Info INFO = new Mixer.Info("Stub", "MakeWave", "sound-device stand-in", "1") {};
	static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat(
		AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false));

	public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {INFO}; }
	public Mixer getMixer(Mixer.Info info) {
		if (info != INFO) throw new IllegalArgumentException("not " + INFO);
		return new Device();
	}

	static class Device implements Mixer {
		public boolean isLineSupported(Line.Info info) { return info.matches(LINE); }
		public Line getLine(Line.Info info) {
			if (! isLineSupported(info)) throw new IllegalArgumentException("not supported: " + info);
			return new Output(((DataLine.Info)info).getFormats()[0]);
		}
		public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) {}
		public void unsynchronize(Line[] lines) {}
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
		public Line.Info getLineInfo() { return null; }
		public void open() {}
		public void close() {}
		public boolean isOpen() { return false; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type type) { return false; }
		public Control getControl(Control.Type type) { throw new IllegalArgumentException("no " + type); }
		public void addLineListener(LineListener l) {}
		public void removeLineListener(LineListener l) {}
	}

	static class Output implements SourceDataLine {
		final AudioFormat format;
		final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN,
			to_db(0.0001), to_db(2.0), 0.01f, -1, 0.0f, "dB") {};
		volatile boolean open, running;
		volatile long frames;

		Output(AudioFormat fmt) { format = fmt; }
		static float to_db(double lin) { return (float)(20.0 * Math.log10(lin)); }

		public void open() { open = true; }
		/**
		 * Format and buffer size are ignored here, and opening only sets a flag, whereas a Java
		 * Sound line opens with the given format.
		 */
		public void open(AudioFormat fmt) { open(); }
		public void open(AudioFormat fmt, int size) { open(); }
		public void close() { open = running = false; }
		public boolean isOpen() { return open; }
		public void start() { running = true; }
		public void stop() { running = false; }
		public boolean isRunning() { return running; }
		public long getLongFramePosition() { return frames; }
		public Control getControl(Control.Type type) {
			if (type != FloatControl.Type.MASTER_GAIN) throw new IllegalArgumentException("no " + type);
			return gain;
		}
		public int write(byte[] b, int off, int len) {
			double amp = Math.pow(10.0, gain.getValue() / 20.0);
			byte[] out = new byte[len - len % 2];
			for (int i = 0; i < out.length; i += 2) {
				int v = (int)Math.round(amp * (short)((b[off+i] & 0xff) | (b[off+i+1] << 8)));
				v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
				out[i] = (byte)v;
				out[i+1] = (byte)(v >> 8);
			}
			String file = System.getProperty("stubs.audio.file");
			if (file != null) {
				try (FileOutputStream fo = new FileOutputStream(file, true)) {
					fo.write(out);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			frames += out.length / 2;
			try {
				Thread.sleep((long)(1000.0 * out.length / 2 / format.getFrameRate()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return len;
		}

		public Line.Info getLineInfo() { return null; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type type) { return false; }
		public void addLineListener(LineListener l) {}
		public void removeLineListener(LineListener l) {}
		/**
		 * drain() returns at once here, while a Java Sound line blocks until its queued data has
		 * played; write() above already waits out the play time.
		 */
		public void drain() {}
		public void flush() {}
		public boolean isActive() { return false; }
		/**
		 * getFormat() gives null and getBufferSize() gives 0 here, unlike a Java Sound line, which
		 * reports its open format and buffer size.
		 */
		public AudioFormat getFormat() { return null; }
		public int getBufferSize() { return 0; }
		public int available() { return 0; }
		/**
		 * getFramePosition() stays 0 here even as getLongFramePosition() counts written frames,
		 * whereas in Java Sound both report the same position.
		 */
		public int getFramePosition() { return 0; }
		public long getMicrosecondPosition() { return 0; }
		public float getLevel() { return 0; }
	}
}
