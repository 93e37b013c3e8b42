import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program once through respend.main, as a user does, and drives its jobs on the
 * running window (under xvfb-run where there is no display).
 */
public class respendTest {
	static JFrame fenetre;
	static respend p;
	// the program's state just after its start, once the thread runs
	static double lDepart, aDepart;
	static String[] champsDepart;

	@BeforeClass
	public static void demarre() throws Exception {
		respend.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame)
				fenetre = (JFrame) f;
		p = (respend) fenetre.getContentPane().getComponent(0);
		// The thread loops from init on; by the first paint it has integrated many steps.
		attend(() -> p.d.img != null);
		lDepart = p.l;
		aDepart = p.a;
		champsDepart = new String[] { p.tfk.getText(), p.tfdt.getText(), p.tm.getText(),
				p.tamortl.getText(), p.tamorta.getText(), p.ttempo.getText() };
	}

	static void attend(BooleanSupplier condition) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			Thread.sleep(5);
		}
	}

	// Holds the integration and, once the thread sleeps so that no step under way can overwrite
	// them, puts the mass at rest at angle a and length l.
	static void pose(double a, double l) throws InterruptedException {
		p.d.deplace = true;
		attend(() -> p.trace.getState() == Thread.State.TIMED_WAITING);
		p.a = a;
		p.l = l;
		p.ap = 0.0;
		p.lp = 0.0;
	}

	// dispatches a mouse event to the canvas, at (x, y) from the pivot
	static void souris(int id, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> p.d.dispatchEvent(new MouseEvent(p.d, id,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.X0 + x, p.Y0 + y, 1, false)));
	}

	// drags to (x, y): the mass is put at a and l, drawn on the cursor, and stays there
	static void tire(int x, int y, double a, double l) throws Exception {
		souris(MouseEvent.MOUSE_DRAGGED, x, y);
		assertEquals(a, p.a, 1e-9);
		assertEquals(l, p.l, 1e-9);
		attend(() -> Math.abs(p.XC - p.X0 - x) <= 1 && Math.abs(p.YC - p.Y0 - y) <= 1);
		assertEquals(a, p.a, 1e-9);
		assertEquals(l, p.l, 1e-9);
	}

	@Test
	public void demarrage() {
		assertEquals("Mouvement du ressort pendulaire", fenetre.getTitle());
		assertEquals("20.0 0.015 1.0 0.2 0.2 10", String.join(" ", champsDepart));
		assertEquals(1.4905, lDepart, 1e-9);
		assertEquals(0.0, aDepart, 1e-9);
	}

	@Test
	public void mouvement() throws Exception {
		pose(0.5, p.l0 + p.g / p.ksm);
		p.d.deplace = false;
		attend(() -> p.a < 0.0);
		int[] point = new int[1];
		EventQueue.invokeAndWait(() -> point[0] = ((BufferedImage) p.d.img).getRGB(p.XC, p.YC));
		assertEquals(Color.black.getRGB(), point[0]);
	}

	@Test
	public void ok() throws Exception {
		p.tfk.setText("-40");
		p.tm.setText("abc");
		p.ttempo.setText("5");
		EventQueue.invokeAndWait(() -> p.cmd.ok
				.dispatchEvent(new ActionEvent(p.cmd.ok, ActionEvent.ACTION_PERFORMED, "Ok")));
		assertEquals(40.0, p.k, 0.0);
		assertEquals(1.0, p.m, 0.0);
		assertEquals(40.0, p.ksm, 0.0);
		assertEquals(5, p.tempo);
		assertEquals("40.0 1.0 5", p.tfk.getText() + " " + p.tm.getText() + " " + p.ttempo.getText());
	}

	@Test
	public void souris() throws Exception {
		double equilibre = p.l0 + p.g / p.ksm;
		int centre = (int) (equilibre * p.ECH) + 40;
		pose(0.0, equilibre);
		souris(MouseEvent.MOUSE_PRESSED, 100, centre);
		assertFalse(p.d.deplace);
		souris(MouseEvent.MOUSE_DRAGGED, 150, 150);
		assertEquals(0.0, p.a, 0.0);
		assertEquals(equilibre, p.l, 1e-9);

		souris(MouseEvent.MOUSE_PRESSED, 0, centre);
		tire(150, 150, Math.PI / 4, (150 * Math.sqrt(2) - 40) / p.ECH);
		tire(0, -100, Math.PI, 0.6);
		souris(MouseEvent.MOUSE_RELEASED, 0, -100);
		attend(() -> p.l != 0.6);
	}
}
