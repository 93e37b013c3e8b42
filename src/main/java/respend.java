import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class respend extends JPanel implements Runnable {
	static final long serialVersionUID = 210203L;

	commandes cmd; // les boutons de commande du programme
	dessin d; // le dessin
	Thread trace; // la trace des points
	TextField tfdt, tfk, tm, tamortl, tamorta, ttempo;

	int XMAX, YMAX, X0, Y0, ECH;// les dimensions
	int XC, YC, XCp, YCp;

	double g, k, dt, ksm, lr, l0, m;// les parametres du systeme
	double l, lp, ls, limit; // longueur, vitesse et acceleration
	double amortl, amorta; // amortissement de l et a
	double a, ap, as; // l'angle, la vitesse et l'acceleration
	double sina, cosa; // le sinus et le cosinus de l'angle

	int[] XR; // tableau des x (ressort);
	int[] YR; // tableau des y (ressort);
	int[] XRp; // tableau des x precedents (ressort);
	int[] YRp; // tableau des y precedents (ressort);
	int tempo; // gere la vitesse de l'animation

	public void init() {
		XR = new int[11];
		YR = new int[11];
		XRp = new int[11];
		YRp = new int[11];
		setFont(new Font("Arial", Font.PLAIN, 10));
		setLayout(new BorderLayout());
		cmd = new commandes();
		d = new dessin(cmd);
		add(cmd, BorderLayout.NORTH);
		add(d, BorderLayout.CENTER);

		trace = new Thread(this);

		trace.start();
	}

	/**
	 * Builds the 11-point spring outline for length b (scaled by ECH px) and angle a. Points 9 and
	 * 10 repeat 2 and 1, so the closed polygon retraces itself back to the pivot.
	 */
	private void ressort(double b, double a) {
		double c = Math.cos(a);
		double s = Math.sin(a);
		double bp = b * ECH;
		XR[0] = X0;
		YR[0] = Y0;
		XR[1] = X0 + (int) (10.0 * s);
		YR[1] = Y0 + (int) (10.0 * c);
		XR[2] = X0 + (int) (10.0 * (s - c));
		YR[2] = Y0 + (int) (10.0 * (s + c));
		XR[3] = X0 + (int) (10.0 * (s + c));
		YR[3] = Y0 + (int) (10.0 * (c - s));
		XR[4] = X0 + (int) (10.0 * c + (10.0 + bp) * s);
		YR[4] = Y0 + (int) (-10.0 * s + (10.0 + bp) * c);
		XR[5] = X0 + (int) ((10.0 + bp) * s);
		YR[5] = Y0 + (int) ((10.0 + bp) * c);
		XR[6] = X0 + (int) ((20.0 + bp) * s);
		YR[6] = Y0 + (int) ((20.0 + bp) * c);
		XR[7] = X0 + (int) ((10.0 + bp) * s);
		YR[7] = Y0 + (int) ((10.0 + bp) * c);
		XR[8] = X0 + (int) (-10.0 * c + (10.0 + bp) * s);
		YR[8] = Y0 + (int) (10.0 * s + (10.0 + bp) * c);
		XR[9] = X0 + (int) (10.0 * (s - c));
		YR[9] = Y0 + (int) (10.0 * (s + c));
		XR[10] = X0 + (int) (10.0 * s);
		YR[10] = Y0 + (int) (10.0 * c);
		// The mass centre sits 40 px past bp, so its 20 px radius circle touches the spring end at
		// 20 + bp.
		XC = X0 + (int) ((40.0 + bp) * s);
		YC = Y0 + (int) ((40.0 + bp) * c);
	}

	public void run() {
		while (true) {
			d.repaint();
			// Skipped while the mouse drags the mass. The equations are l'' = g cos a - (k/m)(l -
			// l0) + l a'^2 - amortl l' and a'' = -(g sin a + 2 l' a')/l - amorta a'.
			// Holds d, as mouseDragged and the wrap of a in paint do, so that neither loses the
			// other's values.
			synchronized (d) {
				if (!d.deplace) {
					// Keeps l at least limit (0.1) so the division by l below never hits zero.
					if (l < limit) {
						l = limit;
						lp = 0.0;
					}
					// les alteurs de l'accélération
					ls = g * Math.cos(a) + ksm * (l0 - l) + l * ap * ap - amortl * lp;
					as = -(g * Math.sin(a) + 2.0 * lp * ap) / l - amorta * ap;
					// et on change toutes les valeurs
					lp = lp + ls * dt;
					// lp was updated just above, so l moves with the new speed (semi-implicit Euler);
					// swapping the two lines changes the scheme.
					l = l + lp * dt;
					ap = ap + as * dt;
					// Same order for the angle: a uses the ap just computed.
					a = a + ap * dt;
				}
			}
			try {
				Thread.sleep(tempo);
			} catch (InterruptedException e) {
			}
		} // while
	} // run

	protected class commandes extends Panel implements ActionListener {
		static final long serialVersionUID = 210203L;
		Button ok;

		public commandes() {
			setBackground(Color.lightGray);
			add(new Label("k ="));
			tfk = new TextField("20.0", 5);
			add(tfk);
			// A value that does not parse keeps the previous one, and a negative value is made
			// positive.
			k = Math.abs(sd(tfk.getText(), k));
			add(new Label("dt ="));
			tfdt = new TextField("0.015", 5);
			add(tfdt);
			dt = Math.abs(sd(tfdt.getText(), dt));
			add(new Label("m ="));
			tm = new TextField("1.0", 5);
			add(tm);
			m = Math.abs(sd(tm.getText(), m));
			add(new Label("amort. (l) ="));
			tamortl = new TextField("0.2", 5);
			add(tamortl);
			amortl = Math.abs(sd(tamortl.getText(), amortl));
			add(new Label("amort. (a) ="));
			tamorta = new TextField("0.2", 5);
			add(tamorta);
			amorta = Math.abs(sd(tamorta.getText(), amorta));
			add(new Label("tempo ="));
			ttempo = new TextField("10", 5);
			add(ttempo);
			ok = new Button("Ok");
			ok.addActionListener(this);
			add(ok);
			// tempo starts at 10 ms without reading ttempo.
			tempo = 10;
			g = 9.81;
			ksm = k / m;
			l0 = 1.0;
			limit = 0.1;
			// Starts at static equilibrium: 1.0 + 9.81/20 = 1.4905 with the default values.
			l = l0 + g / ksm;
			lp = 0.0;
			ap = 0.0;
			a = 0.0;
		}

		private double sd(String s, double v) {
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return v;
			}
		}

		private int si(String s, int v) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return v;
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == ok) {
				k = Math.abs(sd(tfk.getText(), k));
				dt = Math.abs(sd(tfdt.getText(), dt));
				// A zero mass would make ksm infinite, so it keeps the previous one too.
				double mn = Math.abs(sd(tm.getText(), m));
				if (mn > 0.0)
					m = mn;
				amortl = Math.abs(sd(tamortl.getText(), amortl));
				amorta = Math.abs(sd(tamorta.getText(), amorta));
				tempo = Math.abs(si(ttempo.getText(), tempo));
				// ksm depends on both k and m, so it is recomputed after each change.
				ksm = k / m;
				// Writes back the values actually used.
				tfk.setText(Double.toString(k));
				tfdt.setText(Double.toString(dt));
				tm.setText(Double.toString(m));
				tamortl.setText(Double.toString(amortl));
				tamorta.setText(Double.toString(amorta));
				ttempo.setText(Integer.toString(tempo));
			}
		}
	} // commandes

	protected class dessin extends Canvas implements MouseListener, MouseMotionListener {
		static final long serialVersionUID = 210203L;
		commandes cmd;
		Image img;
		Graphics g;
		volatile boolean deplace;

		public dessin(commandes c) {
			cmd = c;
			addMouseMotionListener(this);
			addMouseListener(this);
		}

		/**
		 * Skips the default clear so the off-screen image is drawn without flicker.
		 */
		public void update(Graphics gc) {
			paint(gc);
		}

		public void paint(Graphics gc) {
			// Rebuilds and whitens the off-screen image on the first paint or after a resize.
			if (img == null || YMAX != getSize().height || XMAX != getSize().width) {
				img = createImage(getSize().width, getSize().height);
				g = img.getGraphics();
				YMAX = getSize().height;
				XMAX = getSize().width;
				X0 = XMAX / 2;
				Y0 = 80;
				ECH = 100;
				g.setColor(Color.white);
				g.fillRect(0, 0, XMAX, YMAX);
			} else {
				// on efface la courbe
				g.setColor(Color.white);
				// Only the previous spring and mass are erased in white, so the black points of
				// the path stay.
				g.drawPolygon(XRp, YRp, 11);
				g.drawOval(XCp - 20, YCp - 20, 40, 40);
			}
			sina = Math.sin(a);
			cosa = Math.cos(a);
			// Keeps a within [-π, π], with one correction per frame, never in the middle of a step.
			synchronized (this) {
				if (a > Math.PI)
					a = a - 2.0 * Math.PI;
				if (a < -Math.PI)
					a = a + 2.0 * Math.PI;
			}
			ressort(l, a);
			g.setColor(Color.blue);
			g.fillRect(X0 - 2, Y0 - 2, 5, 5);
			g.drawOval(XC - 20, YC - 20, 40, 40);
			g.setColor(Color.green);
			g.drawPolygon(XR, YR, 11);
			g.setColor(Color.black);
			g.drawLine(XC, YC, XC, YC);
			// et on sauvegarde
			XRp = XR;
			YRp = YR;
			XCp = XC;
			YCp = YC;
			gc.drawImage(img, 0, 0, this);
		} // paint

		// mise en place des condition initiale grace à la souris
		public void mousePressed(MouseEvent e) {
			int x = e.getX(), y = e.getY();
			int deltaXC = (int) (l * ECH);
			// The grab zone is 60 px wide and runs from l*ECH below the pivot to 50 px lower,
			// around the mass when it hangs straight down.
			deplace = (x >= X0 - 30 && x <= X0 + 30 && y >= Y0 + deltaXC && y <= Y0 + deltaXC + 50);
		}

		public synchronized void mouseDragged(MouseEvent e) {
			if (deplace) {
				int x = e.getX(), y = e.getY();
				if (y != Y0) {
					a = x - X0;
					// atan only covers (-π/2, π/2), so π is added below when the cursor is above
					// the pivot.
					a = a / (y - Y0);
					a = Math.atan(a);
				} else {
					a = Math.PI / 2;
					if (x < X0)
						a = -a;
				}
				if (y < Y0)
					a = a + Math.PI;
				ap = 0.0;
				// Uses the distance from the pivot to the cursor minus the 40 px to the mass
				// centre, so that the mass centre lands on the cursor.
				l = (Math.hypot(x - X0, y - Y0) - 40) / ECH;
				lp = 0.0;
				if (l < limit)
					l = limit;
			}
		}

		public void mouseReleased(MouseEvent e) {
			deplace = false;
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	} // dessin

	public static void main(String[] arg) {
		int width = 800;
		int height = 400;
		// conteneur de base
		respend fenetre = new respend();
		fenetre.init();
		JFrame f = new JFrame("Mouvement du ressort pendulaire");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(fenetre);
		f.setSize(width, height);
		f.setVisible(true);
	}

}
