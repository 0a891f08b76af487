/*
 * Generates a one-second, 16-bit, mono, little-endian tone made of up to 20 summed partials, loops
 * it on a sound output line, and shows either a dial meter or the waveform. A slider or button
 * event calls Memori.set_value to store the pitch, then init_gain sets the partial amplitudes.
 * makeTone then fills Data, packs it into Temp and hands Data to Memori for drawing. An Oscillator
 * thread writes Temp to the line repeatedly until stopped. The DISPLAY, GRAPH and INHA flags are
 * shared by the UI code and Memori. Temp is rebuilt on the UI thread while the playback thread
 * keeps reading the field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MakeWave extends JPanel implements ActionListener, ChangeListener {
	/**
	 * GMAX is the amplitude budget that init_gain splits across the partials, so a summed sample
	 * stays within about ±16384, inside the short range.
	 */
	static final int FMAX=4200, GMAX=(1<<14);
	final int VMAX=100, PMAX=20;
	/**
	 * KB counts keys and Cent is the number of cents per octave.
	 */
	final int KB=88, Oct=12, SAMPLE_RATE=44100, Cent=1200;
	protected boolean DISPLAY, GRAPH, START, INHA;
	protected int BUF_SIZE;
	protected double Inha;
	protected short Data[];
	protected byte Temp[];
	/**
	 * Both arrays are used from index 1 to PMAX; index 0 stays unused, and after set_freq each Inh
	 * entry holds an angular frequency (2π·Hz).
	 */
	protected double Gain[], Inh[];
	protected AudioFormat FORMAT;
	protected SourceDataLine line = null;

	protected JButton jbStart, jbDisp, jbGrap, jbP, jbM, jbW, jbN, jbInha;
	protected JTextField jtInha;
	protected JSlider slFreq, slVolume;
	protected JLabel jlDisp;
	protected JComboBox jcbPart;
	protected Memori memori = new Memori();
	protected Oscillator osc = new Oscillator();

	/**
	 * The order matters: set_format opens the line, buildLayout creates jcbPart, which init_gain
	 * reads, and init_partial must allocate Gain before init_gain fills it. DISPLAY is still false
	 * here, so f is taken as Hz.
	 */
	public MakeWave(int f) {
		set_format();
		buildLayout(f);
		BevelBorder bb = new BevelBorder(BevelBorder.RAISED);
		setBorder(new TitledBorder(bb, "Java Oscillator"));
		memori.set_value(f);
		init_partial();
		init_gain();
		makeTone();
	}
	public static void main(String s[]) {
		int f = 0;  final int D_FRQ = 440; // [Hz]
		if (s.length < 1) f = D_FRQ;
		else
        try {  
			// The argument is truncated, made positive and capped, so "-523.7" becomes 523.
			f = (int)Double.parseDouble(s[0]);
			if (f < 0) f = Math.abs(f);
			if (f > FMAX) f = FMAX;
        } catch (NumberFormatException e) {
			System.err.println(e);
			System.err.println("Well, Set to "+D_FRQ+"Hz Start.");
			f = D_FRQ;
        }
		JFrame jf = new JFrame(); 
		MakeWave jc = new MakeWave(f);
		jf.getContentPane().add(jc);
		jf.setSize(400, 450);
		jf.setVisible(true);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
 	public void init_data() {
		Data = new short[BUF_SIZE];
	}
	public void init_partial() {
		Gain = new double[PMAX+1];
		Inh = new double[PMAX+1];
	}
	protected void set_format() {
		// One buffer holds 44100 samples, one second of mono sound. For whole-number frequencies
		// it contains whole cycles, so looping it repeats the wave without a jump.
		BUF_SIZE = SAMPLE_RATE;
		FORMAT = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		DataLine.Info inf = new DataLine.Info(SourceDataLine.class, FORMAT, BUF_SIZE);

		// An unsupported line type is only reported; getLine may still fail, which ends the
		// program.
		if (! AudioSystem.isLineSupported(inf)) 
			System.out.println("Line type not supported: "+inf);
 		try {
			line = (SourceDataLine)AudioSystem.getLine(inf);
			line.open();
 		} catch (LineUnavailableException e) {
			e.printStackTrace();
			System.exit(0);
 		}
	}
	protected void buildLayout(int f) {
		setLayout(new BorderLayout());
		JPanel jpa = new JPanel(new GridLayout(2, 1, 0, 0));
		JPanel jpa0 = new JPanel(new FlowLayout());

		jbStart = new JButton("Start");
		jbStart.addActionListener(this);
		jpa0.add(jbStart);

		jpa0.add(new JLabel(" "));

		jbInha = new JButton("Equal");
		jbInha.addActionListener(this);
		jpa0.add(jbInha);

		// The default text is the inharmonicity coefficient that check_inha reads, in cents per
		// squared partial number.
		jtInha = new JTextField("0.55", 10);
		jtInha.setEditable(true);
		jpa0.add(jtInha);

		jpa.add(jpa0);


		JPanel jpa1 = new JPanel(new FlowLayout());

		jbDisp = new JButton("Linear");
		jbDisp.addActionListener(this);
		jpa1.add(jbDisp);

		Integer ent[] = new Integer[PMAX];
		for (int i = 0; i < PMAX; i++)
			ent[i] = new Integer(i+1);
		jcbPart = new JComboBox(ent);
		jcbPart.addActionListener(this);
		jpa1.add(jcbPart);

		jbGrap = new JButton("Meter");
		jbGrap.addActionListener(this);
		jpa1.add(jbGrap);

		jpa.add(jpa1);

		BevelBorder bb = new BevelBorder(BevelBorder.RAISED);
		jpa.setBorder(bb);
		add(jpa, "North");

		add(memori, "Center");

		JPanel jpb = new JPanel(new GridLayout(2, 1, 0, 0));
		JPanel jpb0 = new JPanel(new FlowLayout());
		jlDisp = new JLabel("Hz:");
		jpb0.add(jlDisp);
		slFreq = new JSlider(0, FMAX, f);
		slFreq.setPaintTicks(true);
		slFreq.setMajorTickSpacing(1000);
		slFreq.setMinorTickSpacing(100);
		slFreq.addChangeListener(this);
		jpb0.add(slFreq);
		jpb.add(jpb0);

		JPanel jpb1 = new JPanel(new FlowLayout());
		jpb1.add(new JLabel("Volume:"));
		slVolume = new JSlider(0, VMAX, 50);
		slVolume.setPaintTicks(true);
		slVolume.setPaintLabels(true);
		slVolume.setMajorTickSpacing(50);
		slVolume.setMinorTickSpacing(10);
		slVolume.addChangeListener(this);
		jpb1.add(slVolume);
		jpb.setBorder(bb);
		jpb.add(jpb1);
		add(jpb, "South");

		JPanel jpc = new JPanel(new GridLayout(5, 1, 0, 0));
		jbP = new JButton("+");
		jbP.addActionListener(this);
		jpc.add(jbP);

		jbM = new JButton("-");
		jbM.addActionListener(this);
		jpc.add(jbM);

		jpc.add(new JLabel(""));

		jbW = new JButton(">");
		jbW.addActionListener(this);
		jpc.add(jbW);

		jbN = new JButton("<");
		jbN.addActionListener(this);
		jpc.add(jbN);
		jpc.setBorder(bb);
		add(jpc, "East");
		// The four scale buttons start disabled because GRAPH is false.
		set_enabled();
	}
	public void stateChanged(ChangeEvent ce) {
		if (ce.getSource() == slFreq) {
			// The slider value is read as Hz or as a key number, depending on DISPLAY.
			memori.set_value(slFreq.getValue());
			makeTone();
			repaint();
		} else if (ce.getSource() == slVolume) {
			setVolume((float) slVolume.getValue() / VMAX);
		}
	}
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == jbStart) {
			set_start();
		} else if (ae.getSource() == jbInha) {
			set_inha();
			init_gain();
			makeTone();
			repaint();
		} else if (ae.getSource() == jbDisp) {
			setFK();
		} else if (ae.getSource() == jcbPart) {
			init_gain();
			makeTone();
			repaint();
		} else if (ae.getSource() == jbGrap) {
			set_MW();
		} else if (ae.getSource() == jbP) {
			memori.set_height(true);
		} else if (ae.getSource() == jbM) {
			memori.set_height(false);
		} else if (ae.getSource() == jbW) {
			memori.set_wide(true);
		} else if (ae.getSource() == jbN) {
			memori.set_wide(false);
		}
	}

	public void set_inha() {
		INHA = !INHA;
		jbInha.setText(INHA ? "Inha." : "Equal");
		check_inha();
	}

	public void set_start() {
		START = !START;
		if (START) {
			jbStart.setText("Stop");
			// A fresh Oscillator has a null thread, so startWave always proceeds after a stop.
			osc = new Oscillator();
			osc.startWave();
		} else {
			jbStart.setText("Start");
			osc.stopWave();
		}
	}

	public void setFK() {
		// DISPLAY is flipped before the slider changes, so the change events those calls fire are
		// read in the new unit. setMaximum(KB-1) clamps a larger Hz value and fires an event;
		// setValue then sets the intended key.
		DISPLAY = ! DISPLAY;
		if (DISPLAY) {
			int kno = getKeyno();
			jbDisp.setText("Keys");
			jlDisp.setText("Keys:");
			slFreq.setMaximum(KB-1);
			slFreq.setValue(kno);
			slFreq.setMajorTickSpacing(Oct);
			slFreq.setMinorTickSpacing(1);
		} else {
			double frq = getFrequency();
			jbDisp.setText("Linear");
			jlDisp.setText("Hz:");
			slFreq.setMaximum(FMAX);
			// The frequency is truncated, so key 49 (about 466.16 Hz) returns as 466 Hz.
			slFreq.setValue((int)frq);
			slFreq.setMajorTickSpacing(1000);
			slFreq.setMinorTickSpacing(100);
		}
	}

	public void set_MW() {
		GRAPH = !GRAPH;
		jbGrap.setText(GRAPH ? "Wave" : "Meter");
		set_enabled();
		memori.set_fontsize(24);
		repaint();
	}

	public void set_enabled() {
		jbP.setEnabled(GRAPH);
		jbM.setEnabled(GRAPH);
		jbW.setEnabled(GRAPH);
		jbN.setEnabled(GRAPH);
	}

	public void set_ih_enabled(int ff) {
		// Stretching partials only has an effect with more than one partial.
		boolean bb = ff > 1;

		jbInha.setEnabled(bb);
		jtInha.setEnabled(bb);
	}

	public void check_inha() {
		String s = jtInha.getText();
		// Any non-positive or unparsable input leaves Inha at 0, which makes every partial an
		// exact harmonic.
		Inha = 0;
 		try {  
			double d = Double.parseDouble(s);

			if (d <= 0) jtInha.setText("?");
			else Inha = d;
		} catch (NumberFormatException e) {
			jtInha.setText("Input error.");
        }
	}

	public double get_inha(int n) {
		// The offset grows as n² cents; with Inha 0.55, partial 3 is raised by 4.95 cents.
		return (Inha >= 0) ? n*n*Inha : 0.0;
	}
	public double ctof(double f, double c) {
		return (f * Math.pow(2.0, (c / Cent)));
	}

	/*** Find a frequencies of partials ***/
	/**********
	ff = frequency of fundamental
	np = number of partial
	Inh[] = frequencies of each partials
	**********/
	public double make_ifreq(double ff, int np) {
		// The fundamental is multiplied by 2^(cents/1200); for example, 1320 Hz raised by 4.95
		// cents gives about 1323.78 Hz.
		return ctof(ff, get_inha(np));
	}
	public void set_freq(double ff, int np) {
		double PI2 = 2.0 * Math.PI;
		for (int i = 1; i <= np; i++) {
			Inh[i] = (INHA) ? make_ifreq(i*ff, i) : ff*i;
			Inh[i] = PI2 * Inh[i];
		}
	}

	/*** Make a waves ***/
	/**********
	Data[] =  compound tone signals 
	**********/
	public void makeTone() {
		// A new zeroed array is needed because the loop below accumulates with +=.
		init_data();
		final double k = 1.0 / SAMPLE_RATE;
		int np = (Integer)jcbPart.getSelectedItem();
		set_freq(getFrequency(), np);
		for (int n = 0; n < BUF_SIZE; n++) {
			for (int i = 1; i <= np; i++) {
				// n·k is time in seconds, so Inh[i]·n·k is the phase. Each term is cut to a short
				// before it is added.
				Data[n] += (short)(Math.sin(Inh[i] * n * k) * Gain[i]);
			}
		}
		short2byte();
		memori.set_wave(Data);
	}
	/**
	 * Splits each sample into a low byte first and a high byte second, matching the little-endian
	 * FORMAT. floorDiv and floorMod keep negatives right, for example -300 becomes high -2 and low
	 * 212.
	 */
	public void short2byte() {
		Temp = new byte[BUF_SIZE * 2];
		final int NN = 256; 
		for (int i = 0; i < BUF_SIZE; i++) {
			Temp[i*2+1] = (byte) Math.floorDiv(Data[i], NN);
			Temp[i*2] = (byte) Math.floorMod(Data[i], NN);
		}
	}
	public void init_gain() {
		int np = (Integer)jcbPart.getSelectedItem();
		set_ih_enabled(np);
		double psum = 0.0;
		double g[] = new double[PMAX+1];
		for (int i = 1; i <= np; i++) {
			// Higher partials get slightly less weight. Dividing by psum makes the gains add up to
			// GMAX; with 2 partials they are about 8343 and 8041, and a single partial gets all
			// 16384.
			g[i] = 1.0 - 0.035 * i;
			psum += g[i];
		}
		for (int i = 1; i <= np; i++) {
			Gain[i] = GMAX * g[i] / psum;
		}
	}
	public double getFrequency() {
		return memori.get_freq();
	}
	public int getKeyno() {
		return memori.get_keyno();
	}
	public void setVolume(float vol) {
		// vol = 0.0 ~ 1.0
		FloatControl volctrl = (FloatControl)
		line.getControl(FloatControl.Type.MASTER_GAIN);

		double amp_max = Math.pow(10.0, volctrl.getMaximum() / 20.0);
		double amp_min = Math.pow(10.0, volctrl.getMinimum() / 20.0);
		// The slider fraction is squared and placed linearly between the control's minimum and
		// maximum amplitude, then converted back to dB via ln/ln10. For a -80 to +6 dB range, 0.5
		// gives about -6 dB.
		float set_v = (float)(20.0 * Math.log((amp_max-amp_min)*(vol*vol)
		+amp_min) / Math.log(10.0));
		volctrl.setValue(set_v);
	}

	class Oscillator implements Runnable {
		Thread thread;
		boolean stopped;
		SourceDataLine line;

		public void startWave() {
			if (thread == null) {
				thread = new Thread(this);
				// run closes the line when it ends, so every start reopens one through set_format
				// and takes the new outer line.
				MakeWave.this.set_format();
				line = MakeWave.this.line;
				MakeWave.this.setVolume((float) slVolume.getValue() / VMAX);
				setStop(false);
				thread.start();
			}
		}
		public void stopWave() {
			setStop(true);
			thread = null;
		}
		/**
		 * The flag is read on the playback thread and set on the UI thread, so both accessors lock
		 * the Oscillator.
		 */
		public synchronized void setStop(boolean bb) {
			stopped = bb;
		}
		public synchronized boolean isStop() {
			return stopped;
		}
		public void run() {
			line.start();
			// The tone is rebuilt on the playback thread so Temp exists for the newly opened line.
			MakeWave.this.init_gain();
			MakeWave.this.makeTone();
			while(! isStop()) {
				try {
					// Temp is reread on every pass, so a tone rebuilt by a slider change plays
					// from the next write. A stop takes effect only after the current one-second
					// write returns.
					line.write(Temp, 0, Temp.length);
				} catch (Exception e) {
					setStop(true);
					break;
				}
				if (Thread.interrupted()) { /* In playing */
					setStop(true);
					break;
				}
			}
			line.close();
		}
	}
	public class Memori extends JPanel {
		final int AA = 440;
		/**
		 * MC converts a natural-log frequency ratio into cents.
		 */
		final double MC = Cent / Math.log(2.0);
		/**
		 * The names start at A because key 0 is an A.
		 */
		final String[] Keynm = {"A", "B", "H", "C", "Cis", "D", "Es", "E", "F", "Fis", "G", "Gis"};

		protected short temp[];
		protected Dimension s;
		protected int h, w, hb, wc, ys, Fsz, kno;
		protected int wby = 1;
		protected double gby = 0.6;
		protected double freq;
		protected Font Fnt;
		protected FontMetrics Fm;
		protected DecimalFormat df1;

		public Memori() {
			setBackground(Color.black);
			Fsz = 18;
			Fnt = new Font("SansSerif", Font.BOLD, Fsz);
			Fm = getFontMetrics(Fnt);
			df1 = new DecimalFormat("#0.0#");
		}
		public void paintComponent(Graphics g) {
			s = getSize();
			// These geometry fields are recomputed on each paint and shared with the drawing
			// helpers. h is the wave's midline, hb the dial's baseline and wc its centre x.
			h = s.height / 2;
			w = s.width;
			wc = s.width / 2;
			ys = 10;
			hb = s.height - ys;
			// Draw wave or memori according to GRAPH flag.
			super.paintComponent(g);
			if (GRAPH) paint_wave(g); else paint_memori(g);
			paint_meter(g); // Draw digital & disp data.
		}
		public void set_fontsize(int fsz) {
			Fsz = fsz;
			while (get_fontsize() > w) Fsz--;
		}
		public int get_fontsize() {
			String dis = " A<49>:440.0[Hz]:0000.0[cent] ";
			Fnt = new Font("SansSerif", Font.BOLD, Fsz);
			Fm = getFontMetrics(Fnt);
			return Fm.stringWidth(dis);
		}

		/*** frequency of keyno[0-48-87] ***/
		public double getFreq(int kno) {
			// Key 48 is 440 Hz, and key 0 is 440/16 = 27.5 Hz.
			return AA * Math.pow(2, (kno - (Oct*4))/(double)(Oct));
		}
		/*** Cents of freq relative to the key kno. ***/
		public double f2c(int kno, double freq) {
			return MC * Math.log(freq / getFreq(kno));
		}
		/*** Keyno from frequency ***/
		public int f2k(double freq) {
			// For example, 440 Hz gives 12·log2(16) = 48. A frequency of 0 gives negative
			// infinity, which casts to Integer.MIN_VALUE and is clamped to 0.
			int kk = (int) Math.rint(Oct * log_base(2, freq / getFreq(0)));
			if (kk < 0) kk = 0;
			else if (kk >= KB) kk = KB-1;
			return kk;
		}
		/*** Logarithems of Y base N ***/
		public double log_base(double n, double y) {
			return Math.log(y) / Math.log(n);
		}
		public String dform(double d) {
			return df1.format((float)d);
		}
		public void set_value(int num) {
			if (DISPLAY) { kno = num; freq = getFreq(kno); }
			else { kno = f2k(num); freq = num; }
		}
		public int get_keyno() {
			return kno;
		}
		public double get_freq() {
			return freq;
		}
		public void set_wave(short wd[]) {
			temp = wd;
		}
		/*** Draw Wave form. ***/
		public void paint_wave(Graphics g) {
			// GMAX/gby amplitude units span h pixels, so with the default 0.6 a full GMAX peak
			// reaches 0.6·h.
			double dy = h / (GMAX / gby);
			// Only the first temp.length/wby samples are spread across the width; wby 1 shows the
			// whole second.
			double dx = (double)w / (temp.length / wby);
			int x;

			g.setColor(Color.green);
			for (int i = 0; i < temp.length / wby; i++) { 
				x = (int) (dx * i);
				g.drawOval(x, h - (int)(temp[i] * dy), 1, 1);
			}
		}
		public void set_height(boolean bb) {
			double d = Math.sqrt(2.0);
			// Each step scales the vertical zoom by √2, so two presses double it.
			gby = bb ? (gby * d) : (gby / d);
			repaint();
		}
		public void set_wide(boolean bb) {
			// Integer halving stops at 1, which shows the whole buffer.
			wby = bb ? (wby / 2) : (wby * 2);
			if (wby < 1) wby = 1;
			repaint();
		}
		public void paint_meter(Graphics g) {
			setFont(Fnt);
			// The text shows the key name, the 1-based key number, the frequency, and the cents
			// offset from that key's equal-tempered pitch.
			String dis = Keynm[kno % Oct] + "<" + (kno+1) + ">:"+ dform(freq) + "[Hz]:" + dform(f2c(kno, freq)) + "[cent]";
			int stw = Fm.stringWidth(dis);
			g.setColor(new Color(0, 234, 255));
			g.drawString(dis, (w - stw) / 2, Fsz*3/2);
		}
		public void paint_memori(Graphics g) {
			final int XS = 10;
			int wm = s.width - XS * 2;
			int hm = s.height - ys * 2;
			int xe = s.width - XS;
			// In Hz mode each tick stands for 50 Hz, giving 84 ticks, with long ticks every 1000
			// Hz and middle ticks every 100 Hz. In key mode there is one tick per key, with long
			// ticks each octave; every other tick is a middle tick, so the short-tick branch never
			// runs.
			int dec0 = DISPLAY ? 1 : 50;
			int num = DISPLAY ? KB-1 : FMAX / dec0; 
			// The dial covers 180 degrees from -90 (left) to +90 (right), so in Hz mode a tick
			// spacing of 180/84 degrees per 50 Hz equals shp per Hz.
			double dz = 180.0 / num;
			int deg0 = -90;
			int rm = Math.min((wm/2), hm), rr = 15;

			// degrees per key or per Hz
			double shp = DISPLAY ? 180.0 / (KB-1) : 180.0 / FMAX;
			int j = 0, pt0 = DISPLAY ? Oct : 1000 / dec0;
			int pt1 = DISPLAY ? 1 : 100 / dec0;
			g.setColor(Color.gray); // Line of 0 degree
			g.drawLine(XS, hb, xe, hb);

			for (int deg = 0; deg < num; deg++) {
				if (deg % pt0 == 0) { g.setColor(Color.white); j = 0; }
				else if (deg % pt1 == 0) { g.setColor(Color.lightGray); j = 1; }
				else if (! DISPLAY) { g.setColor(Color.gray); j = 2; }
				Point[] pp = get_mxy(deg0 + deg * dz, rm, j);
				g.drawLine(pp[0].x, pp[0].y, pp[1].x, pp[1].y);
			}
			// The needle uses the same angle scale as the ticks and is rr pixels shorter than the
			// dial radius.
			Point needle = get_sxy((DISPLAY ? shp * kno : shp * freq) + deg0, rm-rr);
			g.setColor(Color.pink);
			g.drawLine(wc, hb, needle.x, needle.y);
		}
		/*** Flag: tick length, 0=long, 1=middle, 2=short ***/
		public Point[] get_mxy(double deg, int rm, int flag) {
			Point[] tick = new Point[2];

			double rad = Math.toRadians(deg);
			double st = Math.sin(rad), ct = Math.cos(rad);

			// Each tick runs from the dial radius inward, 10, 8 or 6 pixels long depending on
			// flag.
			int x0 = rm;
			switch (flag) {
			case 0: x0 = rm - 10; break;
			case 1: x0 = rm - 8; break;
			case 2: x0 = rm - 6; break;
			}
			// Angles are measured from straight up: x grows with sin and y rises with cos, around
			// the point (wc, hb).
			tick[0] = new Point((int)(rm * st) + wc, hb - (int)(rm * ct));
			tick[1] = new Point((int)(x0 * st) + wc, hb - (int)(x0 * ct));
			return tick;
		}
		public Point get_sxy(double deg, int rm) {
			double rad = Math.toRadians(deg);
			double st = Math.sin(rad), ct = Math.cos(rad);

			return new Point((int)(rm * st) + wc, hb-(int)(rm * ct));
		}
	}
}
